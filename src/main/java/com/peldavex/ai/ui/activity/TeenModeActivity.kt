package com.peldavex.ai.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.UserSetModelApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.KvStore

/**
 * Teen mode: shows whether it is on; turning it on sets a 4-digit password, turning it off needs it.
 */
class TeenModeActivity : AppActivity() {

    private val statusView: TextView? by lazy { findViewById(R.id.tvTeenModeStatus) }
    private val passwordView: EditText? by lazy { findViewById(R.id.etTeenModePassword) }
    private val switchView: TextView? by lazy { findViewById(R.id.tvBtnTeenMode) }

    override fun getLayoutId(): Int = R.layout.teen_mode_activity

    override fun initView() {
        setOnClickListener(R.id.tvBtnTeenMode)
    }

    override fun initData() {
        showState()
    }

    private fun showState() {
        val on = KvStore.isUserModelTwo()
        statusView?.setText(if (on) R.string.teen_mode_state_on else R.string.teen_mode_state_off)
        switchView?.setText(if (on) R.string.teen_mode_close else R.string.teen_mode_open)
    }

    override fun onClick(view: View) {
        if (view.id != R.id.tvBtnTeenMode) return
        val password = passwordView?.text?.toString().orEmpty()
        if (!password.matches(Regex("\\d{4}"))) {
            toast(R.string.teen_mode_password_hint)
            return
        }
        // 2 = teen mode, 1 = normal
        val model = if (KvStore.isUserModelTwo()) 1 else 2
        EasyHttp.post(this)
            .api(UserSetModelApi().setUserModel(model.toString()).setTeenagersPassword(password))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    if (!result.isSuccess) {
                        toast(result.message)
                        return
                    }
                    KvStore.setUserModel(model)
                    KvStore.setTeenagersPasswordSet(1)
                    passwordView?.setText("")
                    showState()
                }
            })
    }
}
