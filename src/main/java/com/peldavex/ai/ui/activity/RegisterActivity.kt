/*
 * Drives a registration screen that can also change a password, built from an identifier field
 * (phone or email), an image captcha, a sent code and two password fields. initData loads a
 * captcha image, and getCaptcha sends the identifier and captcha text to a phone-code or
 * email-code API chosen by loginType. The phone and email tabs rewrite the hints and icons and set
 * loginType, which both the code request and the final LoginUtils.register call read. onClick runs
 * all input checks in a fixed order before registering, and the keyboard "done" action and
 * onResume feed back into the same submit button.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.extendedfunction.expandTouchArea
import com.peldavex.ai.http.api.GetCodeApi
import com.peldavex.ai.http.api.ImageCaptchaApi
import com.peldavex.ai.http.api.UserEmailCaptchaApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.util.LoginUtils
import com.peldavex.ai.util.LoginUtils.LoginType
import com.peldavex.widget.view.CountdownView
import com.peldavex.widget.view.ScaleImageView
import com.peldavex.widget.view.SubmitButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.Toaster
import manager.InputTextManager
import com.peldavex.ai.R

class RegisterActivity : AppActivity(), OnEditorActionListener {
    private val back: ScaleImageView? by lazy { findViewById(R.id.back) }
    private val etEmail: EditText? by lazy { findViewById(R.id.etEmail) }
    private val etPassword: EditText? by lazy { findViewById(R.id.etPassword) }
    private val etReconfirm: EditText? by lazy { findViewById(R.id.etReconfirm) }
    private val imgPassword: AppCompatImageView? by lazy { findViewById(R.id.imgPassword) }
    private val imgReconfirm: AppCompatImageView? by lazy { findViewById(R.id.imgReconfirm) }
    private val countdownView: CountdownView? by lazy { findViewById(R.id.cvResetCountdown) }
    private val btnCommit: SubmitButton? by lazy { findViewById(R.id.btnCommit) }
    private val llEmail: ShapeConstraintLayout? by lazy { findViewById(R.id.llEmail) }
    private val etCode: EditText? by lazy { findViewById(R.id.etCode) }
    private val cbCheckbox: AppCompatCheckBox? by lazy { findViewById(R.id.cbCheckbox) }
    private val llAgreement: LinearLayout? by lazy { findViewById(R.id.llAgreement) }
    private val tvTitle: TextView? by lazy { findViewById(R.id.tvTitle) }
    private val btnPhone: ShapeTextView? by lazy { findViewById(R.id.btnPhone) }
    private val btnEmail: ShapeTextView? by lazy { findViewById(R.id.btnEmail) }
    private val img1: AppCompatImageView? by lazy { findViewById(R.id.img1) }
    private val imgCode: ShapeableImageView? by lazy { findViewById(R.id.imgCode) }
    private val etLing: EditText? by lazy { findViewById(R.id.etLing) }
    private val layout2: ShapeConstraintLayout? by lazy {
        findViewById<ShapeConstraintLayout>(
            R.id.layout2
        )
    }

    /**
     * Selects the request API in getCaptcha and is passed on to LoginUtils.register. It starts as
     * PHONEWORD until a tab click or initView changes it.
     */
    private var loginType: LoginType = LoginType.PHONEWORD

    companion object {
        private const val INTENT_KEY_IN_from = "from"
        private const val INTENT_KEY_OUT_CODE = "code"
        /**
         * Only the extra value "1" turns the screen into change-password mode in initView; the
         * default "0" or any other value keeps the register title.
         */
        fun start(
            activity: Context, from: String? = "0"
        ) {
            val intent = Intent(activity, RegisterActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_from, from)
            activity.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    /**
     * The channel defaults to "1", and only that value starts the countdown after a successful
     * send. The text typed in etLing goes along as the captcha in both request branches.
     */
    private fun getCaptcha(channel: String = "1") {
        val phone: String = etEmail?.text.toString()

        // An empty identifier shakes the field row, shows a three-second error on the submit
        // button, and picks the email or phone message from loginType; no request is sent.
        if (phone.isNullOrEmpty()) {
            llEmail?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
            btnCommit?.showError(3000)

            toast(
                if (loginType == LoginType.EMAIL) {
                    getString(R.string.toast_email_error)
                } else {
                    getString(R.string.toast_phone_error)
                }
            )
            return
        }
        // One post request is built and given a single API. The email API also carries the
        // channel, while the phone API carries only type "0", the image captcha text and the
        // number.
        val request = EasyHttp.post(this)
        if (loginType == LoginType.EMAIL) {
            request.api(UserEmailCaptchaApi().also {
                it.setEmail(phone)
                it.setType("0")
                it.setChannel(channel)
                it.setCaptcha(etLing?.text.toString())
            })
        } else {
            request.api(GetCodeApi().also {
                it.setType("0")
                it.setImageCaptcha(etLing?.text.toString())
                it.setMobile(phone)
            })
        }
        // The request can succeed at the transport level but still fail in the payload; in that
        // case only the server message is shown and the countdown stays idle.
        request.request(object : HttpCallbackProxy<HttpData<Void?>>(this) {
            override fun onHttpSuccess(result: HttpData<Void?>) {
                if (!result.isSuccess()) {
                    toast(result.getMessage())
                    return
                }
                // The countdown view is also the clickable trigger (cvResetCountdown). Starting it
                // here after a confirmed send is what paces repeat requests.
                if (channel == "1") {
                    countdownView?.setText(getString(R.string.login_try))
                    countdownView?.start()
                }
            }
        })
    }

    /**
     * Fetches a new captcha image. It runs once from initData and again on every tap on imgCode,
     * so a failed or unreadable captcha can be replaced.
     */
    private fun getCaptchaImage() {
        EasyHttp.post(this).api(ImageCaptchaApi()).request(object : HttpCallbackProxy<HttpData<ImageCaptchaApi.Bean?>>(this){
            override fun onHttpSuccess(result: HttpData<ImageCaptchaApi.Bean?>) {
                // The image value from the response data is handed to Glide as is. If the data is
                // missing, load receives null.
                imgCode?.let { Glide.with(this@RegisterActivity).load(result.getData()?.getImage()).into(it) }
            }

        })
    }

    override fun initView() {

        // Change-password mode pre-fills the identifier from KvStore, using orDefault over the
        // stored email and phone, and then picks the tab from the shape of that value.
        if (getString(INTENT_KEY_IN_from) == "1") {
            tvTitle?.setText(getString(R.string.title_change_password))
            etEmail?.setText(orDefault(KvStore.getEmail(), KvStore.getPhone()))
            // A value that LoginUtils.isPhoneNumber accepts gets the same styling as a btnPhone
            // tap, repeated inline here. Anything else, including an empty value, falls to the
            // email branch.
            if (LoginUtils.isPhoneNumber(etEmail?.text.toString())) {
                btnPhone?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_FA))
                    ?.intoBackground()
                btnEmail?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_f4f6f8))
                    ?.intoBackground()
                img1?.setImageResource(R.drawable.login_phone_icon)
                etEmail?.hint = getString(R.string.common_phone_input_hint)
                etCode?.hint = getString(R.string.tv_phone_code)
                btnPhone?.setTextColor(ContextCompat.getColor(this, R.color.black))
                btnEmail?.setTextColor(ContextCompat.getColor(this, R.color.cr_9ca3af))
                loginType = LoginType.PHONEWORD
                layout2?.visibility = View.VISIBLE
            } else {
                loginType = LoginType.EMAIL
                // Routing through onClick reuses the email tab styling, which sets loginType to
                // EMAIL again and shows layout2.
                btnEmail?.let { onClick(it) }
            }
        } else {
            tvTitle?.setText(getString(R.string.tv_register3))
        }

        // Enlarges the tap target of both eye icons by 40 via the expandTouchArea extension, since
        // the icons themselves are small.
        imgPassword?.let { it.expandTouchArea(this, 40) }
        imgReconfirm?.let { it.expandTouchArea(this, 40) }

        setOnClickListener(
            R.id.back,
            R.id.imgPassword,
            R.id.imgReconfirm,
            R.id.cvResetCountdown,
            R.id.btnCommit
        )

        // These views are passed as objects, while the ids above are passed as resource ids. All
        // of them end up in onClick.
        setOnClickListener(btnPhone, btnEmail, imgCode)
        // "done" on the keyboard of the last field submits the form
        etReconfirm?.setOnEditorActionListener(this)

        // Both branches register the same four fields with InputTextManager, which takes btnCommit
        // as its main view.
        if (AppConfig.isDebug()) run {
            btnCommit?.let { InputTextManager.with(this).addView(etEmail).addView(etCode).addView(etPassword).addView(etReconfirm).setMain(it) }?.build()
        } else {
            btnCommit?.let { InputTextManager.with(this).addView(etEmail).addView(etCode).addView(etPassword).addView(etReconfirm).setMain(it) }?.build()
        }
    }


    override fun initData() {
        getCaptchaImage()
    }

    /**
     * Each flag tracks one field's visibility so the matching eye icon toggles it; the two fields
     * switch independently.
     */
    private var isPasswordVisible = false
    private var isReconfirmVisible = false

    /**
     * Requires at least one ASCII letter and one digit anywhere, with no length limit beyond two
     * characters. For example, "abc123" passes, while "abcdef" and "123456" fail.
     */
    fun isPasswordValid(password: String): Boolean {
        val regex = "^(?=.*[A-Za-z])(?=.*\\d).+$"
        return Regex(regex).matches(password)
    }

    private var number = 0

    override fun onClick(view: View) {
        when (view.getId()) {
            R.id.back -> finish()
            // Switching inputType between the password and visible-password variations reveals or
            // masks the text. The icon changes to match, so a second tap restores the first state.
            R.id.imgPassword -> {
                if (isPasswordVisible) {
                    isPasswordVisible = false
                    etPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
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
                    etReconfirm?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    imgReconfirm?.setImageResource(R.drawable.login_hide_icon)
                } else {
                    isReconfirmVisible = true
                    etReconfirm?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    imgReconfirm?.setImageResource(R.drawable.login_public_icon)
                }
            }

            R.id.cvResetCountdown -> {
                getCaptcha()
            }

            // The checks run in order: identifier, captcha text, code, both passwords, pattern,
            // match, then agreement. The first failure returns, so the user sees one problem at a
            // time.
            R.id.btnCommit -> {
                val email: String = etEmail?.text.toString()
                val code: String = etCode?.text.toString()
                val password: String = etPassword?.text.toString()
                val passwordConfirm: String = etReconfirm?.text.toString()

                if (email.isNullOrEmpty()) {
                    llEmail?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                    btnCommit?.showError(3000)

                    toast(
                        if (loginType == LoginType.EMAIL) {
                            getString(R.string.toast_email_error)

                        } else {
                            getString(R.string.toast_phone_error)

                        }
                    )
                    return
                }
                // The empty-captcha case only shows a toast, with no shake and no error state on
                // the button, unlike the other checks.
                if (TextUtils.isEmpty(etLing?.text.toString())) {
                    Toaster.show(getString(R.string.common_enter_the_graphical_verification_code))
                    return
                }
                if (code.isNullOrEmpty()) {
                    etCode?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                    btnCommit?.showError(3000)

                    toast(getString(R.string.toast_code_error))
                    return
                }
                if (password.isNullOrEmpty()) {
                    etPassword?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                    btnCommit?.showError(3000)

                    toast(getString(R.string.toast_password_null))
                    return
                }
                if (passwordConfirm.isNullOrEmpty()) {
                    etReconfirm?.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.shake_anim
                        )
                    )
                    btnCommit?.showError(3000)

                    toast(getString(R.string.toast_passwordConfirm_null))
                    return
                }
                // The pattern is checked only on the first password. The confirm field is covered
                // by the equality check that follows.
                if (!isPasswordValid(password)) {
                    toast(getString(R.string.toast_password_error))
                    btnCommit?.showError(3000)

                    return
                }
                // A mismatch turns both fields red; the else branch below restores the dark text
                // color, so the red clears once a later attempt matches.
                if (password != passwordConfirm) {
                    etPassword?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                    etReconfirm?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                    btnCommit?.showError(3000)

                    etPassword?.setTextColor(getColor(R.color.cr_EF3B3E))
                    etReconfirm?.setTextColor(getColor(R.color.cr_EF3B3E))
                    toast(getString(R.string.toast_password_fail))
                    return
                } else {
                    etPassword?.setTextColor(getColor(R.color.cr_191a1c))
                    etReconfirm?.setTextColor(getColor(R.color.cr_191a1c))
                }
                // A missing checkbox counts as agreed
                if (cbCheckbox?.isChecked != false) {
                    // The keyboard is hidden before LoginUtils.register receives every field, the
                    // button and loginType. What happens next depends on that call.
                    hideKeyboard(currentFocus)
                    LoginUtils.register(this, this, this, RegisterActivity::class.java, email, code, password, passwordConfirm, btnCommit, loginType)
                } else {
                    llAgreement?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                    toast(getString(R.string.toast_read_error))
                    btnCommit?.showError(3000)

                }
            }

            // Styles the phone tab as active and the email tab as inactive, swaps the hints and
            // icon, and sets loginType. This is the same work initView does inline for phone
            // identifiers.
            R.id.btnPhone -> {
                btnPhone?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_FA))
                    ?.intoBackground()
                btnEmail?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_f4f6f8))
                    ?.intoBackground()
                img1?.setImageResource(R.drawable.login_phone_icon)
                etEmail?.hint = getString(R.string.common_phone_input_hint)
                etCode?.hint = getString(R.string.tv_phone_code)
                btnPhone?.setTextColor(ContextCompat.getColor(this, R.color.black))
                btnEmail?.setTextColor(ContextCompat.getColor(this, R.color.cr_9ca3af))
                loginType = LoginType.PHONEWORD
                layout2?.visibility = View.VISIBLE
            }

            // The mirror of the phone tab. Both tabs make layout2 visible, so it appears after
            // either choice.
            R.id.btnEmail -> {
                btnEmail?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_FA))
                    ?.intoBackground()
                btnPhone?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this, R.color.cr_f4f6f8))
                    ?.intoBackground()
                img1?.setImageResource(R.drawable.login_email_icon)
                etEmail?.hint = getString(R.string.common_email_input_hint)
                etCode?.hint = getString(R.string.tv_email_code)
                btnPhone?.setTextColor(ContextCompat.getColor(this, R.color.cr_9ca3af))
                btnEmail?.setTextColor(ContextCompat.getColor(this, R.color.black))
                loginType = LoginType.EMAIL
                layout2?.visibility = View.VISIBLE
            }
            // Tapping the captcha image fetches a new one.
            R.id.imgCode -> {
                getCaptchaImage()
            }
        }
    }


    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            // Submits only when btnCommit is enabled, so a disabled button also blocks submission
            // from the keyboard. Returning true marks the action as handled; other actions return
            // false.
            if (btnCommit != null && btnCommit!!.isEnabled()) {
                onClick(btnCommit!!)
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()

        // Resets the submit button each time the screen returns to the foreground, so a state left
        // from an earlier submit does not carry over.
        btnCommit?.reset()
    }
}
