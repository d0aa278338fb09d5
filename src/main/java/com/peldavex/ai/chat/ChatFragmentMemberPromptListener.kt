/*
 * Starts the membership activity from the held context whenever the prompt dialog is confirmed.
 * The dialog argument is not used.
 */
package com.peldavex.ai.chat

import android.content.Context
import base.BaseDialog
import com.peldavex.ai.ui.activity.MemberActivity
import com.peldavex.ai.ui.dialog.MessageDialog

class ChatFragmentMemberPromptListener(private val context: Context) : MessageDialog.MessageDialogListener {
    override fun onConfirm(dialog: BaseDialog?) {
        MemberActivity.start(context)
    }
}
