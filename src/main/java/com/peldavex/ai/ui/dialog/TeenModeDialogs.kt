/*
 * Shows one of four icon message dialogs for the teen-mode flow, chosen by an integer mode and
 * each tied to its own action. Mode 0 offers only a confirm button that logs out. Mode 1 does
 * nothing on confirm and opens TeenModeActivity on cancel. Mode 2 records a timeout in KvStore
 * before showing and closes all sessions on confirm. Mode 3 cannot be dismissed by back or outside
 * taps and hands both buttons to the caller's callbacks. Any other mode shows nothing.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.content.Intent
import base.BaseDialog
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.activity.TeenModeActivity
import com.peldavex.ai.util.LoginUtils
import session.SessionManager
import com.peldavex.ai.R

object TeenModeDialogs {
    fun showTeenDialog(
        context: Context,
        mode: Int,
        onConfirm: ((BaseDialog) -> Unit)? = null,
        onCancel: ((BaseDialog) -> Unit)? = null
    ) {
        // The onConfirm and onCancel parameters are used only by mode 3; in the other modes the
        // actions are fixed here.
        when (mode) {
            0 -> {
                MessageIconDialog.MessageDialogBuilder(context)
                    .setIconResource(R.drawable.teen_mode_ic)
                    .setTitle(R.string.message_icon_dialog_title)
                    .setMessage(R.string.message_icon_dialog_message)
                    .setConfirmText(R.string.message_icon_dialog_confirm)
                    .setCancelText(null as? String)
                    .setConfirmListener { logoutOnConfirm(context, it) }
                    .show()
            }

            1 -> {
                MessageIconDialog.MessageDialogBuilder(context)
                    .setIconResource(R.drawable.teen_mode_ic)
                    .setTitle(R.string.message_icon_dialog_title2)
                    .setMessage(R.string.message_icon_dialog_message2)
                    .setConfirmText(R.string.message_icon_dialog_confirm)
                    .setCancelText(R.string.message_icon_dialog_cancel2)
                    .setConfirmListener { noOpAction(it) }     // 空实现
                    .setCancelListener { openTeenMode(context, it) }
                    .show()
            }

            2 -> {
                // 记录超时状态
                KvStore.setTeenagersModeTimeout(1)
                MessageIconDialog.MessageDialogBuilder(context)
                    .setIconResource(R.mipmap.timeend_img)
                    .setTitle(R.string.message_icon_dialog_title3)
                    .setMessage(R.string.message_icon_dialog_message3)
                    .setConfirmText(R.string.message_icon_dialog_confirm3)
                    .setCancelText(null as? String)
                    .setConfirmListener { closeAllSessions(it) }
                    .show()
            }

            3 -> {
                MessageIconDialog.MessageDialogBuilder(context)
                    .setCancelable(false)
                    .setBigIconResource(R.mipmap.age_img)
                    .setTitle(R.string.message_icon_dialog_title4)
                    .setMessage(R.string.message_icon_dialog_message4)
                    .setConfirmText(R.string.message_icon_dialog_confirm4)
                    .setCancelText(R.string.message_icon_dialog_cancel4)
                    .setConfirmListener(onConfirm)
                    .setCancelListener(onCancel)
                    .show()
            }
        }

    }

    /** 确认后退出登录 */
    fun logoutOnConfirm(context: Context, dialog: BaseDialog) {
        // The dialog argument is not used; logging out needs only the context.
        LoginUtils.logout(context)
    }

    private fun noOpAction(@Suppress("UNUSED_PARAMETER") dialog: BaseDialog) {
        // 不做任何操作
    }

    private fun openTeenMode(context: Context, @Suppress("UNUSED_PARAMETER") dialog: BaseDialog) {
        context.startActivity(Intent(context, TeenModeActivity::class.java))
    }

    private fun closeAllSessions(@Suppress("UNUSED_PARAMETER") dialog: BaseDialog) {
        // The confirm action ignores the dialog and closes every session through the shared
        // SessionManager instance.
        SessionManager.get.closeAllSession()
    }
}
