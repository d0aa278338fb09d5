/*
 * Opens the membership screen with the stored context when the user confirms the message dialog.
 */
package com.peldavex.ai.chat

import android.content.Context
import base.BaseDialog
import com.peldavex.ai.ui.activity.MemberActivity
import com.peldavex.ai.ui.dialog.MessageDialog

class ChatFragmentMemberListener(private val context: Context) : MessageDialog.MessageDialogListener {
    override fun onConfirm(dialog: BaseDialog?) {
        MemberActivity.start(context)
    }
}
