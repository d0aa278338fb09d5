/*
 * Handles sign-in by email or phone number. It checks the input, enforces the agreement checkbox
 * and hands the credentials to LoginUtils. When AppCache's config map is empty it requests the
 * remote config and copies every returned name/value pair into that map. The two tab buttons swap
 * the account field's icon, hint and colours and set loginType, which the submit path passes on.
 * In debug builds an empty password takes a separate delayed path that builds a password from the
 * clock.
 */
package com.peldavex.ai.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.common.activity.BrowserActivity
import com.peldavex.ai.extendedfunction.expandTouchArea
import com.peldavex.ai.http.api.GetConfigsApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.util.LoginUtils
import com.peldavex.widget.view.ClearEditText
import com.peldavex.widget.view.SubmitButton
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeEditText
import com.hjq.shape.view.ShapeTextView
import com.tencent.bugly.crashreport.CrashReport
import manager.InputTextManager
import com.peldavex.ai.R
import java.util.Calendar

/**
 * Views are looked up lazily and may be null, so each use goes through a safe call. A view missing
 * from the layout silently skips its behaviour.
 */
class LoginActivity : AppActivity() {
    companion object {
        /**
         * Accepts any Context so callers outside an Activity can open the screen too.
         */
        fun start(activity: Context) {
            val intent = Intent(activity, LoginActivity::class.java)
            // A context that is not an Activity (the application, a service) has no task to start
            // the screen in, so startActivity would fail without the flag.
            if (activity !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Each lazy lookup runs findViewById on first access and caches the result, null included, so
     * none of these may be touched before the layout is set.
     */
    private val btnCommit: SubmitButton? by lazy { findViewById(R.id.btnCommit) }
    private val tvUserAgreement: TextView? by lazy { findViewById(R.id.tvUserAgreement) }
    private val tvPrivacyAgreement: TextView? by lazy { findViewById(R.id.tvPrivacyAgreement) }
    private val cbCheckbox: AppCompatCheckBox? by lazy { findViewById(R.id.cbCheckbox) }
    private val etPassword: ShapeEditText? by lazy { findViewById(R.id.etPassword) }
    private val etEmail: ClearEditText? by lazy { findViewById(R.id.etEmail) }
    private val llEmail: ShapeConstraintLayout? by lazy { findViewById(R.id.llEmail) }
    private val llAgreement: LinearLayout? by lazy { findViewById(R.id.llAgreement) }
    private val tvRegister: TextView? by lazy { findViewById(R.id.tvRegister) }
    private val tv_forget: TextView? by lazy { findViewById(R.id.tv_forget) }
    private val btnPhone: ShapeTextView? by lazy { findViewById(R.id.btnPhone) }
    private val btnEmail: ShapeTextView? by lazy { findViewById(R.id.btnEmail) }
    private val img1: AppCompatImageView? by lazy { findViewById(R.id.img1) }
    /**
     * Starts as PHONEWORD and changes only through the btnPhone and btnEmail clicks. PASSWORD
     * marks email mode here, which the account-empty toast relies on.
     */
    private var loginType : LoginUtils.LoginType = LoginUtils.LoginType.PHONEWORD

    /**
     * Re-read from AppConfig on every access rather than cached.
     */
    private val isDebug: Boolean
        get() = AppConfig.isDebug()

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        // 扩大 CheckBox 的点击区域（将 CheckBox 直接传入）
        cbCheckbox?.let { checkbox ->
            checkbox.expandTouchArea(this@LoginActivity, 40)
        }

        // 统一设置 OnClickListener
        setOnClickListener(
            btnCommit,
            tvUserAgreement,
            tvPrivacyAgreement,
            tvRegister,
            btnPhone,
            btnEmail,
            tv_forget
        )

        // In debug builds only the account field is registered with the submit button, because an
        // empty password is allowed and routes to debugLogin. Release builds register both fields.
        if (isDebug) {
            btnCommit?.let {
                InputTextManager.with(this).addView(etEmail).setMain(it).build()
            }
        } else {
            btnCommit?.let {
                InputTextManager.with(this@LoginActivity).addView(etEmail).addView(etPassword).setMain(it).build()
            }
        }
    }

    override fun initData() {
        // Fetches only when nothing is cached, so reopening the screen after a successful load
        // makes no request.
        if (AppCache.getConfigMap().isEmpty()) {
            // 获取后台动态配置
            getConfig("\u7cfb\u7edf\u534f\u8bae")
        }
    }

    /**
     * 调试模式
     */
    private  fun debugLogin() {
        // The catch covers only the scheduling calls; the delayed block runs later, outside this
        // try.
        try {
            hideKeyboard(currentFocus)
            btnCommit?.showProgress()
            // The button shows progress first and the login starts one second later.
            postDelayed({
                val calendar = Calendar.getInstance()
                var hour = calendar.get(Calendar.HOUR_OF_DAY).toString()
                if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                    hour = "0" + calendar.get(Calendar.HOUR_OF_DAY)
                }
                var minute = calendar.get(Calendar.MINUTE).toString()
                if (calendar.get(Calendar.MINUTE) < 10) {
                    minute = "0" + calendar.get(Calendar.MINUTE)
                }
                var dayOfMonth = calendar.get(Calendar.DATE).toString()
                if (calendar.get(Calendar.DATE) < 10) {
                    dayOfMonth = "0" + calendar.get(Calendar.DATE)
                }
                // Hour, minute and day of month, each zero-padded to two digits and joined. For
                // example, 09:05 on the 3rd gives "090503".
                val password = hour + minute + dayOfMonth
                // Always logs in as LoginType.EMAIL, whichever tab is selected.
                LoginUtils.login(this,this@LoginActivity,this,LoginActivity::class.java,
                    etEmail?.text.toString(), password, btnCommit, LoginUtils.LoginType.EMAIL)
            }, 1000L)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * 获取系统配置
     */
    private fun getConfig(key: String) {
        // The request is bound to this activity, and its callback proxy also receives this
        // activity.
        EasyHttp.post(this)
            .api(GetConfigsApi().apply { setKey(key) })
            .request(object : HttpCallbackProxy<HttpData<GetConfigsApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {
                }

                override fun onHttpSuccess(result: HttpData<GetConfigsApi.Bean>) {
                    // A response that is not successful is dropped, leaving the cache unchanged.
                    if (!result.isSuccess()) return
                    // Flattens every group's list into the shared config map. A repeated name
                    // overwrites the earlier value, and the last one wins.
                    result.getData()?.forEach { it ->
                        it.getList()?.forEach {
                            AppCache.getConfigMap()[it?.getName().toString()] =
                                it?.getValue().toString()
                        }
                    }
                    // Runs after the map is filled, so the start page is stored from whatever the
                    // fresh config holds.
                    KvStore.setStartPage(AppConfig.getStartPage())
                }
            })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnCommit -> {
                // Debug builds with an empty password skip every check below, including the
                // agreement checkbox.
                if (isDebug) {
                    if (etPassword?.text?.toString().isNullOrEmpty()) {
                        debugLogin();return;
                    }
                }
                val account = etEmail?.text.toString()
                val password = etPassword?.text.toString()
                // Checks run in order: account, then password, then agreement. Only the first
                // failure is shown, each with a shake and a three-second error state on the
                // button.
                when {
                    account.isEmpty() -> {
                        llEmail?.startAnimation(
                            AnimationUtils.loadAnimation(
                                context,
                                R.anim.shake_anim
                            )
                        )
                        btnCommit?.showError(3000)
                        // Email mode (PASSWORD) shows the email message, and any other type shows
                        // the phone message.
                        toast(getString(if(loginType == LoginUtils.LoginType.PASSWORD) R.string.toast_email_error else R.string.toast_phone_error))
                    }

                    password.isEmpty() -> {
                        etPassword?.startAnimation(
                            AnimationUtils.loadAnimation(
                                context,
                                R.anim.shake_anim
                            )
                        )
                        btnCommit?.showError(3000)
                        toast(getString(R.string.toast_password_error))
                    }

                    // 复选框存在时，需勾选协议后才执行登录
                    cbCheckbox != null -> {
                        // Only an explicit false blocks the login. A checked box goes straight to
                        // LoginUtils with the current loginType.
                        if (cbCheckbox?.isChecked == false) {
                            llAgreement?.startAnimation(
                                AnimationUtils.loadAnimation(
                                    context,
                                    R.anim.shake_anim
                                )
                            )
                            toast(getString(R.string.toast_read_error))
                            btnCommit?.showError(3000)
                        } else {
                            hideKeyboard(currentFocus)
                            LoginUtils.login(this,this,this,LoginActivity::class.java,account, password, btnCommit,loginType)
                        }
                    }

                    else -> {
                        // Reached only when the layout has no checkbox, so no agreement check
                        // applies.
                        hideKeyboard(currentFocus)
                        LoginUtils.login(this,this,this,LoginActivity::class.java,account, password, btnCommit,loginType)
                    }

                }
            }

            R.id.tvUserAgreement -> {
                // Opens the page only when a URL is available. Otherwise it toasts and requests
                // the same config key as initData, and the user must tap again.
                if (AppConfig.getUserAgreementUrl().isNotEmpty()) {
                    BrowserActivity.start(
                        this,
                        AppConfig.getUserAgreementUrl(),
                        getString(R.string.registration_agreement)
                    )
                } else {
                    toast(getString(R.string.toast_waiting))
                    getConfig("\u7cfb\u7edf\u534f\u8bae")
                }

            }

            R.id.tvPrivacyAgreement -> {
                if (AppConfig.getPrivacyPolicyUrl().isNotEmpty()) {
                    BrowserActivity.start(
                        this,
                        AppConfig.getPrivacyPolicyUrl(),
                        getString(R.string.privacy_policy)
                    )
                } else {
                    toast(getString(R.string.toast_waiting))
                    getConfig("\u7cfb\u7edf\u534f\u8bae")
                }
            }

            // Passes the flag "1" to RegisterActivity, which opens the change-password page.
            R.id.tv_forget -> RegisterActivity.start(this, "1") // 跳转到修改密码页
            R.id.tvRegister -> RegisterPhoneActivity.start(this) // 跳转到手机注册页

            R.id.btnPhone -> {
                // The selected tab gets the cr_FA fill and black text, and the other gets
                // cr_f4f6f8 and cr_9ca3af. The btnEmail branch mirrors this.
                btnPhone?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_FA))
                    ?.intoBackground()
                btnEmail?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_f4f6f8))
                    ?.intoBackground()

                // 切换图标
                img1?.setImageResource(R.drawable.login_phone_icon)
                etEmail?.setHint(getString(R.string.common_phone_input_hint))
                // 修改文字颜色
                btnPhone?.setTextColor(ContextCompat.getColor(this, R.color.black))
                btnEmail?.setTextColor(ContextCompat.getColor(this, R.color.cr_9ca3af))
                // Only the type and the visuals change; text already typed in the account field
                // stays.
                loginType = LoginUtils.LoginType.PHONEWORD// 切换登录方式：手机号
            }

            R.id.btnEmail -> {
                // 修改背景颜色
                btnEmail?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_FA))
                    ?.intoBackground()
                btnPhone?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_f4f6f8))
                    ?.intoBackground()

                // 切换图标
                img1?.setImageResource(R.drawable.login_email_icon)
                etEmail?.setHint(getString(R.string.common_email_input_hint))
                // 修改文字颜色
                btnPhone?.setTextColor(ContextCompat.getColor(this, R.color.cr_9ca3af))
                btnEmail?.setTextColor(ContextCompat.getColor(this, R.color.black))
                // Email mode is stored as PASSWORD, not EMAIL. LoginUtils and the account-empty
                // toast both receive this value.
                loginType = LoginUtils.LoginType.PASSWORD// 切换登录方式：邮箱
            }
        }
    }
}
