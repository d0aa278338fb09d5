/*
 * Tells the user that the forum has new posts; confirming closes it.
 */
package com.peldavex.ai.ui.dialogFragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.peldavex.ai.R

class ForumRefreshDialog : DialogFragment() {

    companion object {
        fun newInstance(): ForumRefreshDialog = ForumRefreshDialog()
    }

    /**
     * With a null listener the positive button just closes the `AlertDialog`; nothing is reported
     * back.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.forum_refresh_hint)
            .setPositiveButton(R.string.common_confirm, null)
            .create()
}
