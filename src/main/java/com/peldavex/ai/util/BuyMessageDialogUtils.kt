package com.peldavex.ai.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import base.BaseDialog
import com.peldavex.ai.R
import com.peldavex.ai.event.flow.FlowEventBus
import com.peldavex.ai.ui.activity.MemberActivity
import com.peldavex.ai.ui.dialog.MessageDialog

/**
 * Offers membership when a feature is for members only: a message says what is locked (by type:
 * "7" auto-play voice, "15" commenting), confirm opens MemberActivity, and the callback runs once
 * a membership payment has gone through there ("member_pay_success").
 */
object BuyMessageDialogUtils {

    interface Callback {
        fun onSuccess()
    }

    fun showBuyDialog(activity: AppCompatActivity, onSuccess: () -> Unit, type: String) {
        show(activity, object : Callback {
            override fun onSuccess() = onSuccess()
        }, type, "")
    }

    fun show(activity: AppCompatActivity, callback: Callback, type: String, id: String) {
        val message = when (type) {
            "7" -> R.string.buy_message_auto_voice
            "15" -> R.string.buy_message_comment
            else -> R.string.buy_message_default
        }
        MessageDialog.MessageDialogBuilder(activity)
            .setMessageRes(message)
            .setConfirmResId(R.string.buy_message_confirm)
            .setListener(object : MessageDialog.MessageDialogListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    var waiting = true
                    FlowEventBus.observeKeyValueEvents(activity, Lifecycle.State.CREATED) {
                        if (waiting && it.key == "member_pay_success") {
                            waiting = false
                            callback.onSuccess()
                        }
                    }
                    MemberActivity.start(activity)
                }
            })
            .show()
    }
}
