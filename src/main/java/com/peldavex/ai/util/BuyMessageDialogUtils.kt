package com.peldavex.ai.util

import base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.BuyMessageApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.dialog.MessageDialog

/**
 * Offers to buy a paid right (type = its category, id = what it is for). Confirm asks the server to
 * buy it; only a completed purchase calls the callback, a refusal shows the server's message.
 */
object BuyMessageDialogUtils {

    interface Callback {
        fun onSuccess()
    }

    fun show(activity: AppActivity, callback: Callback, type: String, id: String) {
        MessageDialog.MessageDialogBuilder(activity)
            .setTitle(activity.getString(R.string.buy_message_title))
            .setMessageText(activity.getString(R.string.buy_message_content))
            .setConfirmText(activity.getString(R.string.buy_message_confirm))
            .setListener(object : MessageDialog.MessageDialogListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    EasyHttp.post(activity)
                        .api(BuyMessageApi().setCategoryId(type).setRelId(id))
                        .request(object : HttpCallbackProxy<HttpData<Any>>(activity) {
                            override fun onHttpSuccess(result: HttpData<Any>) {
                                if (result.isSuccess) {
                                    callback.onSuccess()
                                } else {
                                    activity.toast(result.message)
                                }
                            }
                        })
                }
            })
            .show()
    }
}
