package com.peldavex.ai.util

import base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.OpenAutoVoiceApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.dialog.MessageDialog

/**
 * Offers to buy a paid feature; the purchase is the server's to grant.
 */
object BuyMessageDialogUtils {

    /** Asks to buy the feature [type] ("7": voice auto-play); [onSuccess] runs once the server granted it. */
    fun showBuyDialog(activity: AppActivity, onSuccess: () -> Unit, type: String) {
        MessageDialog.MessageDialogBuilder(activity)
            .setTitle(activity.getString(R.string.buy_dialog_title))
            .setMessageText(activity.getString(R.string.buy_dialog_message))
            .setMessage(activity.getString(R.string.common_cancel))
            .setConfirmText(activity.getString(R.string.buy_dialog_confirm))
            .setListener(object : MessageDialog.MessageDialogListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    EasyHttp.post(activity).api(OpenAutoVoiceApi().setCategoryId(type))
                        .request(object : HttpCallbackProxy<HttpData<Any?>>(activity) {
                            override fun onHttpSuccess(result: HttpData<Any?>) {
                                if (result.isSuccess()) onSuccess() else activity.toast(result.getMessage())
                            }
                        })
                }
            })
            .show()
    }
}
