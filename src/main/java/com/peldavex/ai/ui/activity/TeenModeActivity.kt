/*
 * Switches between user model 2 (teen mode) and model 1 with a single button whose label follows
 * the mode stored in KvStore. A tap needs a non-empty password and sends the opposite model
 * together with it. Only a successful response updates KvStore, announces the change with
 * ChangeSetting and closes the screen.
 */
package com.peldavex.ai.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.UserSetModelApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.KvStore

/**
 * Teen mode on or off. Turning it on sets its password the first time; turning it off needs that password.
 */
class TeenModeActivity : AppActivity() {

    private val tvStatus: TextView? by lazy { findViewById(R.id.tv_teen_mode_status) }
    private val etPassword: EditText? by lazy { findViewById(R.id.et_teen_mode_password) }
    private val btnSwitch: TextView? by lazy { findViewById(R.id.btn_teen_mode_switch) }

    override fun getLayoutId(): Int = R.layout.teen_mode_activity

    override fun initView() {
        setOnClickListener(btnSwitch)
    }

    override fun initData() {
        // The screen reflects the locally stored mode rather than asking the server. The status
        // text and the button label are both chosen from it.
        val on = KvStore.isUserModelTwo()
        tvStatus?.text = getString(if (on) R.string.common_teen_mode_on else R.string.common_teen_mode_off)
        btnSwitch?.text = getString(if (on) R.string.teen_mode_turn_off else R.string.teen_mode_turn_on)
    }

    override fun onClick(view: View) {
        // The view is compared by identity with the lazily found button, the same view the click
        // listener was registered on.
        if (view != btnSwitch) return
        // A password is required both when turning teen mode on and when turning it off, and it is
        // sent with either request.
        val password = etPassword?.text?.toString()?.trim()
        if (password.isNullOrEmpty()) {
            toast(R.string.teen_mode_password_hint)
            return
        }
        // user model 2 is teen mode, 1 the normal mode
        val model = if (KvStore.isUserModelTwo()) 1 else 2
        // For example, a stored model 2 sends "1" with the password, and any other stored model
        // sends "2".
        EasyHttp.post(this).api(UserSetModelApi().setUserModel(model.toString()).setTeenagersPassword(password))
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(result: HttpData<Any?>) {
                    if (!result.isSuccess()) {
                        toast(result.getMessage())
                        return
                    }
                    // Local state changes only after the server accepts. The new model is stored,
                    // the password is marked as set, and ChangeSetting(true) is posted before the
                    // screen closes.
                    KvStore.setUserModel(model)
                    KvStore.setTeenagersPasswordSet(1)
                    AppEvent.ChangeSetting(true).post()
                    finish()
                }
            })
    }
}
