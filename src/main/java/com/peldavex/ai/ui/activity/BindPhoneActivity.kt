/*
 * Binds a phone number or an email address to the account, chosen by the "from" extra: only "1"
 * selects email mode. The same etEmail field holds whichever value is being bound. On start,
 * initData wires the input fields to the submit button, loads an image captcha and, in email mode,
 * swaps the title and hints. The user types the image captcha and taps the countdown view to
 * request a code, then taps commit. Commit checks the fields and posts the bind request; on
 * success it posts an event and closes the screen.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.BindEmailApi
import com.peldavex.ai.http.api.GetCodeApi
import com.peldavex.ai.http.api.ImageCaptchaApi
import com.peldavex.ai.http.api.PhoneApi
import com.peldavex.ai.http.api.UserEmailCaptchaApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppConfig
import com.peldavex.widget.view.CountdownView
import com.peldavex.widget.view.SubmitButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.request.PostRequest
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.toast.Toaster

import manager.InputTextManager
import com.peldavex.ai.R

/**
 *    desc   : 绑定手机号
 */
class BindPhoneActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_from: String = "from"
        /**
         * from defaults to "0", and any value other than "1", including null, keeps the screen in
         * phone mode.
         */
        fun start(activity: Context, from: String? = "0") {
            val intent = Intent(activity, BindPhoneActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_from, from)
            activity.startActivity(intent)
        }
    }

    /**
     * In phone mode this field holds the phone number, and in email mode the email address.
     */
    private val etEmail: EditText? by lazy { findViewById(R.id.etEmail) }

    /**
     * Holds the image captcha text that getCaptcha sends with the code request.
     */
    private val etLing: EditText? by lazy { findViewById(R.id.etLing) }
    private val etCode: EditText? by lazy { findViewById(R.id.etCode) }
    private val imgCode: ShapeableImageView? by lazy { findViewById(R.id.imgCode) }
    private val btnCommit: SubmitButton? by lazy { findViewById(R.id.btnCommit) }
    private val llEmail: ShapeConstraintLayout? by lazy { findViewById(R.id.llEmail) }
    private val layout2: ShapeConstraintLayout? by lazy { findViewById(R.id.layout2) }
    private val layout3: ShapeConstraintLayout? by lazy { findViewById(R.id.layout3) }
    /**
     * Also acts as the send-code button: onClick compares its current text before sending a
     * request.
     */
    private val cvResetCountdown: CountdownView? by lazy { findViewById(R.id.cvResetCountdown) }
    private val tvTitle: TextView? by lazy { findViewById(R.id.tvTitle) }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView() {
        // Taps on these four views all reach onClick, which tells them apart by view id.
        setOnClickListener(R.id.backView, R.id.imgCode, R.id.cvResetCountdown, R.id.btnCommit)
    }

    override fun initData() {
        // In simple mode only the account field is linked to btnCommit; otherwise the image
        // captcha and code fields are linked too.
        if (AppConfig.isSimpleMode()) {
            btnCommit?.let {
                InputTextManager.with(this)
                    .addView(etEmail)
                    .setMain(it)
                    .build()
            }
        } else {
            btnCommit?.let {
                InputTextManager.with(this)
                    .addView(etEmail)
                    .addView(etLing)
                    .addView(etCode)
                    .setMain(it)
                    .build()
            }
        }
        // Fetches the captcha image at start so the user can type it before asking for a code.
        getCaptchaImage()

        // Only email mode changes the title and hints; phone mode keeps the texts from the layout.
        if (getString(INTENT_KEY_IN_from) == "1") {
            tvTitle?.text = getString(R.string.tv_bind_email)
            etCode?.hint = getString(R.string.common_enter_email_code_hint)
            etEmail?.hint = getString(R.string.common_email_input_hint)
        }

    }


    override fun onClick(view: View) {

        if (view.id == R.id.backView) {
            finish()
            return
        }
        if (view.id == R.id.imgCode) {
            getCaptchaImage()
            return
        }

        if (view.id == R.id.cvResetCountdown) {
            // A code is requested only while the countdown shows the register_code_send text; with
            // any other text the tap does nothing.
            if (cvResetCountdown?.text == getString(R.string.register_code_send)) {
                getCaptcha()
            }
            return
        }


        // Checks run in order, account first and code second. The first empty field shakes its
        // container, shows a toast, marks the button as failed for 3000 ms and stops before any
        // request.
        if (view.id == R.id.btnCommit) {
            val phone = etEmail?.text.toString()
            val code = etCode?.text.toString()

            if (TextUtils.isEmpty(phone)) {
                llEmail?.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.shake_anim
                    )
                )
                // The error toast names an email or a phone number, depending on the mode.
                if (getString(INTENT_KEY_IN_from) == "1") {
                    Toaster.show(getString(R.string.toast_email_error))
                } else {
                    Toaster.show(getString(R.string.toast_phone_error))
                }
                btnCommit?.showError(3000)
                return
            }

            if (TextUtils.isEmpty(code)) {

                layout3?.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.shake_anim
                    )
                )
                Toaster.show(getString(R.string.toast_code_error))
                btnCommit?.showError(3000)
                return
            }

            bind()
        }
    }

    /**
     * Picks the API from the mode; both requests send etEmail's text as the account and etCode's
     * text as the code.
     */
    private fun bind() {
        val request: PostRequest
        if (getString(INTENT_KEY_IN_from) == "1") {
            request = EasyHttp.post(this)
                .api(
                    BindEmailApi().apply {
                        setEmail(etEmail?.text.toString())
                        setCode(etCode?.text.toString())
                    }
                )
        } else {
            request = EasyHttp.post(this)
                .api(
                    PhoneApi().apply {
                        setPhone(etEmail?.text.toString())
                        setCode(etCode?.text.toString())
                    }
                )
        }

        request.request(object : HttpCallbackProxy<HttpData<Void>>(this) {
            override fun onHttpSuccess(result: HttpData<Void>) {
                // The event is posted before finish() so listeners hear about the new binding
                // before the screen closes. A response that fails isRequestSuccess leaves the
                // screen open and only flags the button.
                if (result.isRequestSuccess()) {
                    AppEvent.KeyValueEvent("change_mine_fragment", "").post()
                    finish()
                    return
                }
                btnCommit?.showError(3000)
            }

            override fun onHttpFail(e: Throwable) {
                // The base proxy handles the failure first; the button is then flagged for 3000
                // ms, as for a rejected response.
                super.onHttpFail(e)
                btnCommit?.showError(3000)
            }
        })
    }

    /**
     * type reaches only the email request; the phone request sends a fixed "3" instead.
     */
    private fun getCaptcha(type: String = "1") {
        val phone = etEmail?.text.toString()
        val img = etLing?.text.toString()


        // Same account check as commit, but without flagging btnCommit, since no submit is in
        // progress.
        if (TextUtils.isEmpty(phone)) {
            llEmail?.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake_anim
                )
            )
            if (getString(INTENT_KEY_IN_from) == "1") {

                Toaster.show(getString(R.string.toast_email_error))
            } else {

                Toaster.show(getString(R.string.toast_phone_error))
            }
            return
        }

        // Both modes need the image captcha before a code can be sent.
        if (TextUtils.isEmpty(img)) {

            layout2?.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake_anim
                )
            )
            Toaster.show(getString(R.string.common_enter_the_graphical_verification_code))
            return
        }
        val request: PostRequest
        // Both branches ask for a binding code ("3": scene for the e-mail, type for the phone); the
        // email request also sends type.
        if (getString(INTENT_KEY_IN_from) == "1") {
            request = EasyHttp.post(this)
                .api(
                    UserEmailCaptchaApi().apply {
                        setEmail(phone)
                        setScene("3")
                        setType(type)
                        setCaptcha(img)
                    }
                )
        } else {
            request = EasyHttp.post(this)
                .api(
                    GetCodeApi().apply {
                        setType("3")
                        setImageCaptcha(img)
                        setMobile(phone)
                    }
                )
        }
        request.request(object : HttpCallbackProxy<HttpData<Void>>(this) {
            override fun onHttpSuccess(result: HttpData<Void>) {
                // A rejected request shows the server's message and leaves the countdown idle.
                if (!result.isSuccess()) {
                    toast(result.getMessage())
                    return
                }
                // On success the text is set first and then the countdown starts.
                cvResetCountdown?.text = getString(R.string.register_code_send)
                cvResetCountdown?.start()
            }
        })
    }

    /**
     * Called at start and on each tap of imgCode. Each call fetches a fresh image and loads it
     * into imgCode with Glide, replacing the one shown.
     */
    private fun getCaptchaImage() {
        EasyHttp.post(this)
            .api(ImageCaptchaApi())
            .request(object : HttpCallbackProxy<HttpData<ImageCaptchaApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<ImageCaptchaApi.Bean>) {
                    imgCode?.let {
                        Glide.with(this@BindPhoneActivity)
                            .load(result.getData()?.getImage())
                            .into(it)
                    }
                }
            })
    }
}
