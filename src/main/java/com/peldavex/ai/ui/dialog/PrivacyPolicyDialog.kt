/*
 * Shows a consent dialog built on CommonDialog.Builder. Its init block inflates the agreement
 * layout into the common container and turns the message into styled text in which two phrases
 * become colored links. Each link opens BrowserActivity with a URL from AppConfig and a page
 * title. Confirm and cancel clicks close the dialog when auto-dismiss is on and then call the
 * optional PrivacyPolicyListener. Confirm clicks are also filtered by ClickThrottle.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import base.BaseDialog
import com.peldavex.ai.common.activity.BrowserActivity
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.ClickThrottle
import com.tencent.bugly.crashreport.CrashReport
import com.peldavex.ai.R

class PrivacyPolicyDialog {
    class PrivacyPolicyBuilder(context: Context) : CommonDialog.Builder<PrivacyPolicyBuilder>(context) {

        private var listener: PrivacyPolicyListener? = null

        private val messageView: TextView? by lazy { findMessageView() }

        /**
         * Runs after CommonDialog.Builder's constructor, so the base layout, container and buttons
         * exist before the content is added and messageView is looked up.
         */
        init {
            setContentLayout(R.layout.agree_privacy_policy_dialog)
            messageView?.gravity = Gravity.START
            setCancelable(false)
            messageView?.movementMethod = ScrollingMovementMethod()
            setTitle(getString(R.string.dialog_personal_title))
            // 点击文字设置不同的颜色和点击事件
            val text = getString(R.string.dialog_personal_content)
            val style = SpannableString(text)
            // indexOf returns -1 when a phrase is missing from the content, and setSpan with a
            // negative start throws. The catch reports this to Bugly and the dialog still shows,
            // keeping any spans set before the failure, so a missing first phrase also skips the
            // second link.
            try {
                text!!.let { content ->
                    content.indexOf(getString(R.string.agree_registration).toString()).also {
                        // The color and click spans share one range, from start to start plus
                        // phrase length; a 6-character phrase at index 10 covers characters 10
                        // through 15.
                        style.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    getContext(),
                                    R.color.cr_f93551
                                )
                            ), it, it + getString(R.string.agree_registration)!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        style.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    BrowserActivity.start(
                                        getContext(),
                                        AppConfig.getRegistrationAgreementUrl(),
                                        getString(R.string.registration_agreement).toString()
                                    )
                                }
                            }, it, it + getString(R.string.agree_registration)!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    text.indexOf(getString(R.string.login_privacy_policy).toString()).also {
                        style.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    getContext(),
                                    R.color.cr_f93551
                                )
                            ), it, it + getString(R.string.login_privacy_policy)!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        style.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    BrowserActivity.start(
                                        getContext(),
                                        AppConfig.getPrivacyPolicyUrl(),
                                        getString(R.string.privacy_policy).toString()
                                    )
                                }
                            }, it, it + getString(R.string.login_privacy_policy)!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
            // LinkMovementMethod replaces the scrolling method set earlier; it extends
            // ScrollingMovementMethod, so the text still scrolls while the links respond to taps.
            messageView?.text = style
            messageView?.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight hides the background flash on a tapped link.
            messageView?.highlightColor = ContextCompat.getColor(getContext(), R.color.transparent)
        }

        private fun findMessageView(): TextView? {
            return findViewById(R.id.tv_message_message)
        }

        fun setListener(listener: PrivacyPolicyListener?): PrivacyPolicyBuilder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                // Fast repeat taps on confirm are dropped when ClickThrottle.isFastClick reports
                // true; cancel has no such filter.
                R.id.tv_ui_confirm -> if (!ClickThrottle.isFastClick(view)) {
                    // In both branches, dismissal happens before the listener call.
                    dismissIfAutoDismiss()
                    if (listener != null) {
                        listener!!.onConfirm(getDialog())
                    }
                }
                R.id.tv_ui_cancel -> {
                    dismissIfAutoDismiss()
                    if (listener != null) {
                        listener!!.onCancel(getDialog())
                    }
                }
            }
        }
    }

    /**
     * onCancel defaults to doing nothing, so only onConfirm must be implemented.
     */
    interface PrivacyPolicyListener {
        /**
         * 对话框按钮点击事件
         */
        fun onConfirm(dialog: BaseDialog?)
        fun onCancel(dialog: BaseDialog?) {}
    }
}
