package com.peldavex.ai.util

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import com.peldavex.ai.call.ActiveCallHelper
import com.peldavex.ai.http.api.LogoutApi
import com.peldavex.ai.http.api.PasswordApi
import com.peldavex.ai.http.api.RegisterApi
import com.peldavex.ai.http.api.UserEmailPasswordLoginApi
import com.peldavex.ai.http.api.UserEmailRegisterApi
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.activity.HomeActivity
import com.peldavex.ai.ui.activity.LoginActivity
import com.peldavex.widget.view.SubmitButton
import manager.ActivityManager

/**
 * Where a signed-out or signed-in user goes, signing in, signing up and signing out.
 */
object LoginUtils {

    /** PHONEWORD and PHONE take a phone number as the account, PASSWORD and EMAIL an e-mail. */
    enum class LoginType { PHONEWORD, PASSWORD, EMAIL, PHONE }

    fun startLogin(context: Context) {
        LoginActivity.start(context)
    }

    fun toLogin(activity: Activity) {
        startLogin(activity)
    }

    fun toMain(activity: Activity) {
        HomeActivity.start(activity)
    }

    /**
     * Signs in with the account and its password. On success the session and the profile are kept, home opens
     * and the [cls] screen closes; otherwise [btn] shows the error.
     */
    fun login(
        context: Context, owner: LifecycleOwner, listener: OnHttpListener<*>, cls: Class<*>,
        account: String, password: String, btn: SubmitButton?, type: LoginType
    ) {
        btn?.showProgress()
        EasyHttp.post(owner).api(UserEmailPasswordLoginApi().apply {
            if (isPhoneType(type)) setPhone(account) else setEmail(account)
            setPassword(password)
        }).request(object : HttpCallbackProxy<HttpData<UserEmailPasswordLoginApi.Bean?>>(listener) {
            override fun onHttpSuccess(result: HttpData<UserEmailPasswordLoginApi.Bean?>) {
                val token = result.getData()?.token
                if (!result.isSuccess() || token.isNullOrEmpty()) {
                    showError(btn, result.getMessage())
                    return
                }
                KvStore.setToken(token)
                EasyHttp.post(owner).api(UserInfoApi())
                    .request(object : HttpCallbackProxy<HttpData<UserInfoApi.Bean?>>(listener) {
                        override fun onHttpSuccess(result: HttpData<UserInfoApi.Bean?>) {
                            if (!result.isSuccess() || result.getData() == null) {
                                KvStore.setToken("")
                                showError(btn, result.getMessage())
                                return
                            }
                            KvStore.saveUserInfo(result.getData())
                            AppCache.init()
                            (context as? Activity)?.let {
                                toMain(it)
                                if (cls.isInstance(it)) it.finish()
                            }
                        }

                        override fun onHttpFail(throwable: Throwable) {
                            KvStore.setToken("")
                            super.onHttpFail(throwable)
                            btn?.showError(3000)
                        }
                    })
            }

            override fun onHttpFail(throwable: Throwable) {
                super.onHttpFail(throwable)
                btn?.showError(3000)
            }
        })
    }

    /**
     * Signs up with the account, the code sent to it and a password; on a RegisterActivity opened with from "1"
     * it sets a new password for the account instead. On success the [cls] screen closes.
     */
    fun register(
        context: Context, owner: LifecycleOwner, listener: OnHttpListener<*>, cls: Class<*>,
        account: String, code: String, password: String, passwordConfirm: String, btn: SubmitButton?, type: LoginType
    ) {
        val changePassword = (context as? Activity)?.intent?.getStringExtra("from") == "1"
        val api: IRequestApi = when {
            changePassword && isPhoneType(type) -> PasswordApi().setPhone(account).setCode(code).setPassword(password)
            changePassword -> PasswordApi().setEmail(account).setCode(code).setPassword(password)
            isPhoneType(type) -> RegisterApi().setPhone(account).setCode(code).setPassword(password)
            else -> UserEmailRegisterApi().setEmail(account).setCaptcha(code).setPassword(password)
                .setPassword_confirm(passwordConfirm)
        }
        btn?.showProgress()
        EasyHttp.post(owner).api(api).request(object : HttpCallbackProxy<HttpData<Any?>>(listener) {
            override fun onHttpSuccess(result: HttpData<Any?>) {
                if (!result.isSuccess()) {
                    showError(btn, result.getMessage())
                    return
                }
                Toaster.show(if (changePassword) R.string.login_password_changed else R.string.login_registered)
                (context as? Activity)?.takeIf { cls.isInstance(it) }?.finish()
            }

            override fun onHttpFail(throwable: Throwable) {
                super.onHttpFail(throwable)
                btn?.showError(3000)
            }
        })
    }

    /** An account made of digits (an optional leading +), not an e-mail. */
    fun isPhoneNumber(account: String): Boolean = Regex("^\\+?\\d{5,15}$").matches(account)

    /** A mobile number: 11 digits, the first 1 and the second 3 to 9. */
    fun isValidPhone(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    /** Tells the server, then forgets the session and shows the login screen alone. */
    fun logout(context: Context) {
        EasyHttp.post(null).api(LogoutApi()).request(object : OnHttpListener<HttpData<Any?>> {
            override fun onHttpSuccess(result: HttpData<Any?>) = signOut(context)

            override fun onHttpFail(throwable: Throwable) = signOut(context)
        })
    }

    private fun signOut(context: Context) {
        KvStore.removeUser()
        KvStore.setToken("")
        AppCache.init()
        ActiveCallHelper.reset()
        ActivityManager.getInstance().finishAllActivities()
        startLogin(context)
    }

    private fun isPhoneType(type: LoginType) = type == LoginType.PHONEWORD || type == LoginType.PHONE

    private fun showError(btn: SubmitButton?, message: String?) {
        btn?.showError(3000)
        Toaster.show(message.orEmpty())
    }
}
