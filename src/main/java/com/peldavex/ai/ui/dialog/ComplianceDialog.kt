/*
 * Builds a compliance dialog that cannot be cancelled. It shows a scrollable message from
 * AppConfig, an agreement checkbox and a link to the user agreement. The builder sets its layout
 * in init, and its onClick handles three ids: confirm, cancel and the agreement link. Confirm goes
 * ahead only when the checkbox is ticked or missing from the layout. Otherwise the agreement row
 * shakes and the dialog stays open. Results reach the caller through ComplianceDialogListener,
 * whose two callbacks have empty default bodies, so callers override only the ones they need.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import base.BaseDialog
import com.peldavex.ai.common.activity.BrowserActivity
import com.peldavex.ai.extendedfunction.expandTouchArea
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.ClickThrottle
import com.peldavex.ai.R

/**
 * Compliance dialog — confirming requires the agreement checkbox to be ticked
 */
class ComplianceDialog {

    /**
     * Compliance dialog Builder
     */
    class ComplianceDialogBuilder(context: Context) : CommonDialog.Builder<ComplianceDialogBuilder>(context) {

        /**
         * The view is found on first access. The JvmName keeps the generated getter from clashing
         * with the explicit getMessageView method below.
         */
        @get:JvmName("messageViewLazy") private val messageView by lazy {
            findViewById<TextView>(
                R.id.tvMessageMessage
            )
        }
        @get:JvmName("checkBoxLazy") private val checkBox by lazy { findViewById<AppCompatCheckBox>(R.id.cbCheckbox) }
        @get:JvmName("agreementLayoutLazy") private val agreementLayout by lazy { findViewById<LinearLayout>(R.id.llAgreement) }
        var listener: ComplianceDialogListener? = null

        /**
         * The content layout is set first because the first getMessageView call below is what
         * triggers the lazy lookups.
         */
        init {
            setContentLayout(R.layout.compliance_dialog)
            // Set click listener
            setOnClickListener(R.id.tvUserAgreement)

            getMessageView()?.gravity = Gravity.START
            // Back presses and outside taps do not close the dialog, so the user leaves only
            // through the buttons.
            setCancelable(false)

            setTitle(getString(R.string.compliance_dialog_title))



            // ScrollingMovementMethod lets a long compliance message scroll inside the TextView
            // instead of being cut off.
            getMessageView()?.movementMethod = ScrollingMovementMethod()

            getMessageView()?.text = AppConfig.getComplianceMessage()

            getCheckBox()?.let {
                // expandTouchArea widens the checkbox's tap target by 40, making the small box
                // easier to hit.
                it.expandTouchArea(context, 40)
            }


        }

        private fun getMessageView(): TextView? {
            return messageView
        }

        fun getCheckBox(): AppCompatCheckBox? {
            return checkBox
        }

        fun getAgreementLayout(): LinearLayout? {
            return agreementLayout
        }

        fun setListener(listener: ComplianceDialogListener?): ComplianceDialogBuilder {
            this.listener = listener
            return this
        }


        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_ui_confirm -> {

                        // isFastClick drops rapid repeat taps, so a double tap cannot fire
                        // onConfirm twice.
                        if (!ClickThrottle.isFastClick(view)) {
                            // A missing checkbox counts as agreed. For example, unchecked shakes
                            // the row, while checked or no checkbox confirms.
                            if (getCheckBox()?.isChecked == true || getCheckBox() == null) {
                                // Dismiss check
                                dismissIfAutoDismiss()
                                // Dismissal is requested before the callback runs.
                                listener?.onConfirm(create())
                            } else {
                                // The shake points the user at the unticked box. Nothing else
                                // changes.
                                getAgreementLayout()?.startAnimation(
                                    AnimationUtils.loadAnimation(
                                        context,
                                        R.anim.shake_anim
                                    )
                                )
                            }
                        }
                }

                // Cancel ignores the checkbox state and is not throttled.
                R.id.tv_ui_cancel -> {
                    // Dismiss check
                    dismissIfAutoDismiss()
                    listener?.onCancel(create())
                }
                // Opens the agreement URL in BrowserActivity with the registration agreement
                // string, or an empty string when getString gives null.
                R.id.tvUserAgreement -> {
                    BrowserActivity.start(
                        getContext(),
                        AppConfig.getUserAgreementUrl(),
                        getString(R.string.registration_agreement) ?: ""
                    )
                }
            }
        }
    }

    interface ComplianceDialogListener {
        /**
         * Callback when confirm is clicked
         */
        fun onConfirm(dialog: BaseDialog?) {}

        /**
         * Callback when cancel is clicked
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
