/*
 * Builds a centered, animated dialog from R.layout.ui_dialog. Its title, cancel button, confirm
 * button and content container are looked up by id on first use and edited through setters that
 * return the builder for chaining. The generic parameter B lets each setter return the concrete
 * subclass builder, so subclasses such as PrivacyPolicyBuilder can chain their own methods too.
 * Subclasses add content with setContentLayout or setContentView and handle the button clicks
 * themselves. They call dismissIfAutoDismiss to close the dialog only while autoDismiss is true.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import base.BaseDialog
import com.hjq.shape.view.ShapeTextView
import ui.AnimAction
import com.peldavex.ai.R

/**
 * 通用弹窗UI封装
 */
class CommonDialog {

    /**
     * B is the builder's own subclass type; each setter ends with an unchecked cast of this to B
     * so chained calls keep the subclass's methods.
     */
    open class Builder<B : Builder<B>> : BaseDialog.BaseDialogBuilder<B> {

        // 自动关闭
        private var autoDismiss = true

        /**
         * Each view below is found by id on first access and then cached by lazy, null included,
         * so none should be read before uiLayout is assigned in the constructor.
         */
        val cardView: CardView? by lazy { findCardView() }

        private val container: ViewGroup? by lazy { findContainer() }

        private val titleView: TextView? by lazy { findTitleView() }

        val cancelView: ShapeTextView? by lazy { findCancelView() }

        val cancelContainer: FrameLayout? by lazy { findCancelContainer() }

        val confirmView: ShapeTextView? by lazy { findConfirmView() }

        constructor(context: Context) : super(context) {
            uiLayout = R.layout.ui_dialog
            uiAnimStyle = AnimAction.centerAnim()
            uiGravity = Gravity.CENTER
            setOnClickListener(cancelView, confirmView)
        }

        /**
         * 设置标题
         */
        fun setTitle(@StringRes id: Int): B {
            return setTitle(getString(id))
        }

        /**
         * A missing titleView makes this a no-op that still returns the builder.
         */
        fun setTitle(text: CharSequence?): B {
            if (titleView != null) {
                titleView!!.text = text
            }
            return this as B
        }

        /**
         * 设置取消文本
         */
        fun setMessageResId(@StringRes id: Int): B {
            return setMessage(getString(id))
        }

        /**
         * Writes the text onto the cancel button and hides the whole cancel container when the
         * text is null or empty, so setMessage("") removes the cancel button from the row.
         */
        open fun setMessage(text: CharSequence?): B {
            if (cancelView != null) {
                cancelView!!.text = text
            }
            cancelContainer?.visibility = if (text == null || "" == text.toString()) View.GONE else View.VISIBLE
            return this as B
        }

        /**
         * Repaints the cancel button's shape background with one solid color and reapplies it
         * through intoBackground.
         */
        fun setCancelViewBackgroundColor(@ColorRes id: Int = R.color.common_cancel_text_color): B {
            cancelView?.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(getContext(), id))?.intoBackground()
            return this as B
        }

        fun setCancelViewTextColor(@ColorRes color: Int = R.color.white): B {
            cancelView?.setTextColor(ContextCompat.getColor(getContext(), color))
            return this as B
        }

        /**
         * 设置确认文本
         */
        fun setConfirmResId(@StringRes id: Int): B {
            return setConfirmText(getString(id))
        }

        fun setConfirmText(text: CharSequence?): B {
            setConfirmTextWithWidth(text, false)
            return this as B
        }

        /**
         * With gone true the cancel container is hidden and confirm widens by text length: 7 or
         * more characters give R.dimen.dp_247, fewer give dp_155, and null text leaves the width
         * unchanged. With gone false the width is always dp_116.
         */
        fun setConfirmTextWithWidth(text: CharSequence?, gone: Boolean): B {
            if (confirmView != null) {
                confirmView!!.text = text
            }
            if (gone) {
                cancelContainer?.visibility = View.GONE
                // 根据文字长度改变确认按钮宽度
                text?.let {
                    if (it.length >= 7) {
                        setConfirmWidth(getContext().resources.getDimension(R.dimen.dp_247).toInt())
                    } else {
                        setConfirmWidth(getContext().resources.getDimension(R.dimen.dp_155).toInt())
                    }
                }
            } else {
                setConfirmWidth(getContext().resources.getDimension(R.dimen.dp_116).toInt())
            }
            return this as B
        }

        /**
         * Only hides; passing false never shows the container again.
         */
        fun hideCancel(gone:Boolean): B {
            if (gone) {
                cancelContainer?.visibility = View.GONE
            }
            return this as B
        }

        fun setConfirmViewBackgroundColor(@ColorRes id: Int = R.color.common_confirm_text_color): B {
            // The same color is passed for both gradient ends, so the confirm background renders
            // as one flat color.
            confirmView?.shapeDrawableBuilder?.setSolidGradientColors(ContextCompat.getColor(getContext(), id), ContextCompat.getColor(getContext(), id))?.intoBackground()
            return this as B
        }

        /**
         * Inflating with container as parent gives the view matching layout params, but
         * attachToRoot false leaves the attaching to setContentView.
         */
        fun setContentLayout(@LayoutRes id: Int): B {
            return setContentView(LayoutInflater.from(getContext()).inflate(id, container, false))
        }

        fun setContentView(view: View?): B {
            if (container != null) {
                // Index 1 places the content after the container's first child; the container must
                // already hold at least one child, or addView throws.
                container!!.addView(view, 1)
            }
            return this as B
        }

        fun resetTitleStyle() {
            // getDimension returns pixels, hence COMPLEX_UNIT_PX.
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().resources.getDimension(R.dimen.sp_16))
            titleView?.setTypeface(null, Typeface.NORMAL)
        }

        fun setConfirmWidth(width: Int) {
            // Posting defers the change until the view's message queue runs, after any pending
            // layout; reassigning layoutParams makes the view request a new layout with the new
            // width.
            confirmView?.post {
                confirmView?.let {
                    val layoutParams = it.layoutParams
                    layoutParams.width = width
                    it.layoutParams = layoutParams
                }
            }
        }

        /**
         * 自动关闭
         */
        fun dismissIfAutoDismiss() {
            // Subclass click handlers call this before they notify their listeners.
            if (autoDismiss) {
                dismiss()
            }
        }

        fun setAutoDismiss(autoDismiss: Boolean): B {
            this.autoDismiss = autoDismiss
            return this as B
        }

        private fun findCardView(): CardView? {
            return findViewById(R.id.cv_ui_layout)
        }

        private fun findContainer(): ViewGroup? {
            return findViewById(R.id.ll_ui_container)
        }

        private fun findTitleView(): TextView? {
            return findViewById(R.id.tv_ui_title)
        }

        private fun findCancelContainer(): FrameLayout? {
            return findViewById(R.id.fl_ui_cancel)
        }

        private fun findCancelView(): ShapeTextView? {
            return findViewById(R.id.tv_ui_cancel)
        }

        private fun findConfirmView(): ShapeTextView? {
            return findViewById(R.id.tv_ui_confirm)
        }
    }
}
