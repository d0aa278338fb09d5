/*
 * Drives a phone-number registration screen: on data init it loads an image captcha, lets the user
 * request an SMS code once the phone and captcha fields are filled, and on submit checks the
 * fields in a fixed order before handing them to LoginUtils.register. Every tap goes through
 * onClick, which toggles password visibility, refreshes the captcha, opens agreement pages or runs
 * the submit checks. When an agreement URL is still empty, getConfig fetches config entries into
 * AppCache so a later tap can open the page. Views are bound lazily with findViewById, so each
 * lookup happens on first use, after the layout from getLayoutId is in place.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.common.activity.BrowserActivity
import com.peldavex.ai.http.api.GetCodeApi
import com.peldavex.ai.http.api.GetConfigsApi
import com.peldavex.ai.http.api.ImageCaptchaApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.util.LoginUtils
import com.peldavex.widget.view.CountdownView
import com.peldavex.widget.view.SubmitButton
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import manager.InputTextManager

class RegisterPhoneActivity : AppActivity() {


    companion object {
        /**
         * Opens this screen from any Context with a plain Intent and no extras, so every field
         * starts empty.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, RegisterPhoneActivity::class.java))
        }
    }

    private val etEmail by lazy { findViewById<EditText>(R.id.etEmail) }  //账号

    private val etLing by lazy { findViewById<EditText>(R.id.etLing) } //图片验证码

    private val etCode by lazy { findViewById<EditText>(R.id.etCode) }  //验证码

    private val etPassword by lazy { findViewById<EditText>(R.id.etPassword) }

    private val etReconfirm by lazy { findViewById<EditText>(R.id.etReconfirm) }

    private val imgPassword by lazy { findViewById<AppCompatImageView>(R.id.imgPassword) }

    private val imgReconfirm by lazy { findViewById<AppCompatImageView>(R.id.imgReconfirm) }

    /**
     * Declared with a nullable type, so it is reached through safe calls and a layout without this
     * id turns those steps into no-ops.
     */
    private val imgCode by lazy { findViewById<ShapeableImageView?>(R.id.imgCode) }  //图片验证码图片

    private val btnCommit by lazy { findViewById<SubmitButton?>(R.id.btnCommit) }

    private val llEmail by lazy { findViewById<ShapeConstraintLayout?>(R.id.llEmail) }

    private val layout2 by lazy { findViewById<ShapeConstraintLayout?>(R.id.layout2) }

    /**
     * Its text is compared with register_code_send in onClick to decide whether a code request may
     * be sent.
     */
    private val cvResetCountdown by lazy { findViewById<CountdownView>(R.id.cvResetCountdown) }

    private val cbCheckbox by lazy { findViewById<AppCompatCheckBox>(R.id.cbCheckbox) }

    private val llAgreement by lazy { findViewById<LinearLayout?>(R.id.llAgreement) } //协议层

    /**
     * Tracks whether etPassword shows plain text; each tap on imgPassword flips it, so the next
     * tap restores the other state.
     */
    private var isPasswordVisible = false
    /**
     * Same role for etReconfirm and imgReconfirm, kept separate so each field toggles on its own.
     */
    private var isReconfirmVisible = false

    override fun getLayoutId(): Int {
        return R.layout.activity_register_phone
    }

    override fun initView() {
        // Makes this activity the click handler for the lazy view references here and, in the next
        // call, for views known only by id.
        setOnClickListener(imgPassword, imgReconfirm, imgCode, cvResetCountdown, btnCommit)
        setOnClickListener(
            R.id.tvRegister, R.id.backView, R.id.tvUserAgreement,
            R.id.tvPrivacyAgreement
        )

        // The branch decides which inputs go to InputTextManager with btnCommit as its main view:
        // only etEmail here, all five text fields in the else branch.
        if (AppConfig.isEmailOnlyLogin) {  //邮箱唯一注册
            btnCommit?.let {
                InputTextManager.with(this).addView(etEmail).setMain(it).build()
            }
        } else {  //邮箱非唯一注册
            btnCommit?.let {
                InputTextManager.with(this).addView(etEmail).addView(etLing).addView(etCode)
                    .addView(etPassword).addView(etReconfirm).setMain(it)
                    .build()
            }
        }
    }

    override fun initData() {
        // The captcha image is requested as soon as data init runs, so a picture is shown before
        // the user types into etLing.
        getCaptchaImage()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvRegister, R.id.backView -> finish()

            // Each tap flips the flag and swaps inputType between the masked password variation
            // and the visible-password variation, with the matching icon; TYPE_CLASS_TEXT is kept
            // in both cases.
            R.id.imgPassword -> {
                if (isPasswordVisible) {
                    isPasswordVisible = false
                    etPassword?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    imgPassword?.setImageResource(R.drawable.login_hide_icon)
                } else {
                    isPasswordVisible = true
                    etPassword?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    imgPassword?.setImageResource(R.drawable.login_public_icon)
                }
            }

            R.id.imgReconfirm -> {
                if (isReconfirmVisible) {
                    isReconfirmVisible = false
                    etReconfirm?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    imgReconfirm?.setImageResource(R.drawable.login_hide_icon)
                } else {
                    isReconfirmVisible = true
                    etReconfirm?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    imgReconfirm?.setImageResource(R.drawable.login_public_icon)
                }
            }

            // Tapping the picture requests a new captcha image, replacing the one shown.
            R.id.imgCode -> getCaptchaImage()

            // A code is requested only when the view's text equals the register_code_send string;
            // any other text makes the tap do nothing.
            R.id.cvResetCountdown -> if (cvResetCountdown?.text == getString(R.string.register_code_send)) {
                getCaptcha()
            }

            R.id.tvUserAgreement -> {
                // With no URL yet, the user is told to wait and the config group is fetched; the
                // page is not opened on this tap, so a second tap is needed once the URL is
                // non-empty.
                if (AppConfig.getUserAgreementUrl().isEmpty()) {
                    toast(getString(R.string.toast_waiting))
                    getConfig("系统协议")
                    return
                }
                BrowserActivity.start(
                    this,
                    AppConfig.getUserAgreementUrl(),
                    getString(R.string.registration_agreement)
                )
            }

            R.id.tvPrivacyAgreement -> {
                // Same flow for the privacy policy, fetching the same config name.
                if (AppConfig.getPrivacyPolicyUrl().isEmpty()) {
                    toast(getString(R.string.toast_waiting))
                    getConfig("系统协议")
                    return

                }
                BrowserActivity.start(
                    this,
                    AppConfig.getPrivacyPolicyUrl(),
                    getString(R.string.privacy_policy)
                )
            }

            R.id.btnCommit -> {
                // The checks run in this order and stop at the first failure, each showing its own
                // toast and calling resetDelay(3000) on btnCommit; a non-empty phone must also
                // pass LoginUtils.isValidPhone. For example, a valid phone and captcha text with
                // an empty code shows toast_code_error and never reaches the password checks.
                if (TextUtils.isEmpty(etEmail?.text.toString())) {  //手机号为空
                    Toaster.show(getString(R.string.toast_phone_error))
                    btnCommit?.resetDelay(3000)
                    return
                }

                //请输入正确的手机号
                if (!LoginUtils.isValidPhone(etEmail?.text.toString())) {
                    Toaster.show(getString(R.string.tv_bind_phone_error))
                    btnCommit?.resetDelay(3000)
                    return
                }

                if (TextUtils.isEmpty(etLing?.text.toString())) {  //图片验证码
                    Toaster.show(getString(R.string.common_enter_the_graphical_verification_code))
                    btnCommit?.resetDelay(3000)
                    return
                }

                if (TextUtils.isEmpty(etCode?.text.toString())) {  //验证码为空
                    Toaster.show(getString(R.string.toast_code_error))
                    btnCommit?.resetDelay(3000)
                    return
                }

                if (TextUtils.isEmpty(etPassword?.text.toString())) {  //密码为空
                    Toaster.show(getString(R.string.toast_pass_error))
                    btnCommit?.resetDelay(3000)
                    return
                }

                if (TextUtils.isEmpty(etReconfirm?.text.toString())) {  //确认密码为空
                    Toaster.show(getString(R.string.toast_pass_request_error))
                    btnCommit?.resetDelay(3000)
                    return
                }

                // Compared as exact strings, so a difference in case or a trailing space counts as
                // a mismatch.
                if (etPassword?.text.toString() != etReconfirm?.text.toString()) {  //两次输入密码不一致
                    Toaster.show(getString(R.string.toast_pass_error_request))
                    btnCommit?.resetDelay(3000)
                    return
                }

                // An unchecked box shakes the agreement row and blocks registration; when the
                // checkbox is null this check is skipped.
                if (cbCheckbox != null && !cbCheckbox!!.isChecked) {

                    //设置抖动动画
                    llAgreement?.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.shake_anim
                        )
                    )
                    toast(getString(R.string.toast_read_error))
                    btnCommit?.resetDelay(3000)
                    return
                }

                // Reached only after every check above has passed.
                register()
            }
        }
    }

    private fun getCaptchaImage() {
        // On success the image field of the response data is loaded by Glide into imgCode; null
        // data passes null to load through the safe call.
        EasyHttp.post(this).api(ImageCaptchaApi())
            .request(object : HttpCallbackProxy<HttpData<ImageCaptchaApi.Bean?>>(this) {
                override fun onHttpSuccess(result: HttpData<ImageCaptchaApi.Bean?>) {
                    // 验证码图片
                    imgCode?.let {
                        Glide.with(this@RegisterPhoneActivity).load(result.getData()?.image)
                            .into(it)
                    }
                }
            })
    }

    /**
     * 获取验证码
     */
    private fun getCaptcha() {
        //注册类型 0:手机号
        val registerType = 0
        // Both values are read before any request; an empty phone shakes llEmail, an empty captcha
        // shakes layout2, and each case shows a toast and sends nothing.
        val phoneVal = etEmail?.text.toString()
        val imageCaptcha = etLing?.text.toString()
        if (phoneVal.isEmpty()) {
            //播放抖动动画
            llEmail?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
            Toaster.show(
                getString(R.string.toast_phone_error)
            )
            return
        }

        if (imageCaptcha.isEmpty()) {
            layout2?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
            Toaster.show(
                getString(R.string.common_enter_the_graphical_verification_code)
            )
            return
        }
        // Sends registerType as the string "0", the typed captcha text and the phone number.
        EasyHttp.post(this).api(GetCodeApi().apply {
            setType(registerType.toString())
            setImageCaptcha(imageCaptcha)
            setMobile(phoneVal)
        })
            .request(object : HttpCallbackProxy<HttpData<Void?>>(this) {
                override fun onHttpSuccess(result: HttpData<Void?>) {
                    // A response that reports failure shows its message and leaves the countdown
                    // alone, so the user can tap again.
                    if (!result.isSuccess()) {
                        toast(result.getMessage())
                        return
                    }
                    // The text is set before start so that the check on tap matches once
                    // the countdown view restores it.
                    cvResetCountdown?.text = (getString(R.string.register_code_send))
                    cvResetCountdown?.start()
                }
            })
    }

    /*
      获取配置参数
    */
    private fun getConfig(configName: String) {

        // Fetches the config group named by configName and writes every item's dataList into
        // AppCache.configs as strings; a null key or value becomes the text "null" through
        // toString(), and a repeated key overwrites the earlier value.
        EasyHttp.post(this)
            .api(GetConfigsApi().apply { name = configName })
            .request(object :
                HttpCallbackProxy<HttpData<GetConfigsApi.Bean?>>(this@RegisterPhoneActivity) {
                override fun onHttpStart(api: IRequestApi) {
                    // 不做处理
                }

                override fun onHttpSuccess(result: HttpData<GetConfigsApi.Bean?>) {
                    if (result.isSuccess) {
                        result.data?.forEach { item ->
                            item.dataList?.forEach { data ->
                                AppCache.configs[data?.key.toString()] = data?.value.toString()
                            }
                        }
                        // Runs only when isSuccess is true, after the cache has been filled,
                        // writing the start page from AppConfig into KvStore.
                        KvStore.setStartPage(AppConfig.getStartPage())

                    }
                }

            })
    }

    /**
     * 注册
     */
    private fun register() {
        //手机号或者邮箱
        val mAccount: String = etEmail?.text.toString()
        //验证码
        val mCode: String = etCode?.text.toString()
        //登录密码
        val mPassword: String = etPassword?.text.toString()
        //确认密码
        val mReconfirm: String = etReconfirm?.text.toString()

        // The account, code and both passwords are read at submit time, while etLing is not passed
        // on; LoginUtils.register receives this activity three times along with this class,
        // btnCommit and LoginType.PHONE.
        LoginUtils.register(
            this,
            this,
            this,
            RegisterPhoneActivity::class.java,
            mAccount,
            mCode,
            mPassword,
            mReconfirm,
            btnCommit,
            LoginUtils.LoginType.PHONE
        )
    }
}
