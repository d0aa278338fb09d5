/*
 * Takes an invitation code from the text field, submits it to the server and, once it is accepted,
 * finishes with that code as the result. start wraps the launch so the caller's callback runs only
 * on RESULT_OK, and it receives an empty string if the code extra is absent.
 */
package com.peldavex.ai.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import base.BaseActivity
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.UserEnterInviteCodeApi
import com.peldavex.ai.http.model.HttpData

/**
 * Enters the invitation code of the user who invited this one; the accepted code goes back to the caller.
 */
class EnterInvitationCodeActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_TYPE = "type"
        private const val INTENT_KEY_OUT_CODE = "code"

        /**
         * callback is not invoked when the screen closes without RESULT_OK, for example when the
         * user goes back.
         */
        fun start(activity: BaseActivity, type: String, callback: (String) -> Unit) {
            val intent = Intent(activity, EnterInvitationCodeActivity::class.java).putExtra(INTENT_KEY_IN_TYPE, type)
            activity.startActivityForResult(intent) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    callback(data?.getStringExtra(INTENT_KEY_OUT_CODE).orEmpty())
                }
            }
        }
    }

    private val etCode: EditText? by lazy { findViewById(R.id.et_invitation_code) }

    override fun getLayoutId(): Int = R.layout.enter_invitation_code_activity

    override fun initView() {
        setOnClickListener(R.id.btn_invitation_code_commit)
    }

    override fun initData() {}

    override fun onClick(view: View) {
        if (view.id != R.id.btn_invitation_code_commit) return
        // Surrounding whitespace is trimmed, so a field holding only spaces counts as empty and
        // shows the hint toast.
        val code = etCode?.text?.toString()?.trim()
        if (code.isNullOrEmpty()) {
            toast(R.string.invitation_code_hint)
            return
        }
        EasyHttp.post(this).api(UserEnterInviteCodeApi().setInviteCode(code))
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(result: HttpData<Any?>) {
                    if (!result.isSuccess()) {
                        toast(result.getMessage())
                        return
                    }
                    // The change_mine_fragment event, with an empty value, is posted only once the
                    // server accepts the code. On failure nothing is posted, no result is set and
                    // the screen stays open.
                    AppEvent.KeyValueEvent("change_mine_fragment", "").post()
                    setResult(Activity.RESULT_OK, Intent().putExtra(INTENT_KEY_OUT_CODE, code))
                    finish()
                }
            })
    }
}
