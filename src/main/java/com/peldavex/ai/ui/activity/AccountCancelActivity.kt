/*
 * Deleting the account takes two steps. A tap on the cancel button opens a confirm dialog, and
 * only its confirm callback calls cancelAccount. That method posts UserRemoveApi. On an answer
 * with code 200 the user is told it is done and LoginUtils.logout runs for this activity. On any
 * other code the server's message is shown and the user stays signed in.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.UserRemoveApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.dialog.MessageDialog
import com.peldavex.ai.util.LoginUtils

/**
 * Cancels (deletes) the signed-in account after a confirmation, then signs out.
 */
class AccountCancelActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountCancelActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.account_cancel_activity

    override fun initView() {
        setOnClickListener(R.id.btn_account_cancel)
    }

    override fun initData() {}

    override fun onClick(view: View) {
        // Clicks from any other view are ignored, so only the cancel button starts the flow.
        if (view.id != R.id.btn_account_cancel) return
        // Nothing is sent if the dialog is dismissed; the request goes out only from onConfirm.
        MessageDialog.MessageDialogBuilder(this)
            .setTitle(getString(R.string.account_cancel_title))
            .setMessageText(getString(R.string.account_cancel_confirm))
            .setMessage(getString(R.string.common_cancel))
            .setConfirmText(getString(R.string.common_confirm))
            .setListener(object : MessageDialog.MessageDialogListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    cancelAccount()
                }
            })
            .show()
    }

    /**
     * Sends no parameters beyond what the request class holds; the server acts on the signed-in
     * session.
     */
    private fun cancelAccount() {
        EasyHttp.post(this).api(UserRemoveApi())
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(result: HttpData<Any?>) {
                    // A business failure (any code but 200) shows the server's message and skips
                    // the sign-out.
                    if (!result.isSuccess()) {
                        toast(result.getMessage())
                        return
                    }
                    // Shows the success text before sign-out, since logout is handed this
                    // activity.
                    toast(R.string.account_cancel_done)
                    LoginUtils.logout(this@AccountCancelActivity)
                }
            })
    }
}
