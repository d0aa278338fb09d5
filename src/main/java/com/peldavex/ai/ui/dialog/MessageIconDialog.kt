/*
 * Builds a centered message dialog with a title, a message, one of two icon slots and
 * confirm/cancel buttons. The init block sets the layout, animation, gravity and click targets, so
 * the lazily found views exist by the time any setter runs. Each setter writes straight into its
 * view and returns the builder for chaining. Button taps reach onClick, which may dismiss the
 * dialog before calling the matching listener with it.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import base.BaseDialog
import ui.AnimAction
import com.peldavex.ai.R

/**
 *    desc   : 消息对话框
 */
class MessageIconDialog {

    class MessageDialogBuilder(context: Context) : BaseDialog.BaseDialogBuilder<MessageDialogBuilder>(context) {

        /**
         * Each view is looked up once, on first access; the safe calls in the setters skip the
         * update if the lookup gives null.
         */
        private val iconView by lazy { findViewById<ImageView>(R.id.ivIcon) }

        private val bigIconView by lazy { findViewById<ImageView>(R.id.ivIconBig) }

        private val titleView by lazy { findViewById<TextView>(R.id.tvTitle) }

        private val messageView by lazy { findViewById<TextView>(R.id.tvMessage) }

        private val confirmButton by lazy { findViewById<TextView>(R.id.tvBtnConfirm) }

        private val cancelButton by lazy { findViewById<TextView>(R.id.tvBtnCancel) }

        /**
         * Defaults to true, so either button closes the dialog before its listener runs.
         */
        private var autoDismiss: Boolean = true

        private var confirmListener: ((BaseDialog) -> Unit)? = null

        private var cancelListener: ((BaseDialog) -> Unit)? = null

        init {
            setContentView(R.layout.message_icon_dialog)
            setAnimStyle(AnimAction.centerAnim())
            setGravity(
                Gravity.CENTER
            )
            setCancelable(false)
            // Routes taps on both buttons to this builder's onClick override.
            setOnClickListener(
                R.id.tvBtnConfirm,
                R.id.tvBtnCancel
            )
        }

        /**
         * 设置按钮取消文本
         */
        fun setCancelText(@StringRes id: Int): MessageDialogBuilder {
            setCancelText(getString(id))
            return this
        }

        /**
         * 设置点击按钮后是否自动关闭
         */
        fun setAutoDismiss(isAutoDismiss: Boolean): MessageDialogBuilder {
            autoDismiss = isAutoDismiss
            return this
        }

        /**
         * Passing null or an empty string leaves a single-button dialog; any later non-empty text
         * shows the cancel button again.
         */
        fun setCancelText(text: CharSequence?): MessageDialogBuilder {
            cancelButton?.text = text
            // 文本为空时隐藏取消按钮
            cancelButton?.visibility = if (text == null || "" == text.toString()) View.GONE else View.VISIBLE
            return this
        }

        /**
         * 设置按钮确认文本
         */
        fun setConfirmText(@StringRes id: Int): MessageDialogBuilder {
            setConfirmText(getString(id))
            return this
        }

        fun setConfirmText(text: CharSequence?): MessageDialogBuilder {
            confirmButton?.text = text
            return this
        }

        /**
         * 设置图标
         */
        fun setIconResource(@DrawableRes id: Int): MessageDialogBuilder {
            // The two icon slots exclude each other: whichever of setIconResource or
            // setBigIconResource runs last decides which one shows.
            iconView?.setImageResource(id)
            bigIconView?.visibility = View.GONE
            iconView?.visibility = View.VISIBLE
            return this
        }

        fun setBigIconResource(@DrawableRes id: Int): MessageDialogBuilder {
            bigIconView?.setImageResource(id)
            iconView?.visibility = View.GONE
            bigIconView?.visibility = View.VISIBLE
            return this
        }

        /**
         * 设置消息内容
         */
        fun setMessage(@StringRes id: Int): MessageDialogBuilder {
            setMessage(getString(id))
            return this
        }

        fun setMessage(text: CharSequence?): MessageDialogBuilder {
            messageView?.text = text
            return this
        }

        fun setTitle(@StringRes id: Int): MessageDialogBuilder {
            setTitle(getString(id))
            return this
        }

        fun setTitle(text: CharSequence?): MessageDialogBuilder {
            titleView?.text = text
            return this
        }

        /**
         * With autoDismiss false, nothing closes the dialog here, so it stays open until it is
         * dismissed some other way.
         */
        fun dismissIfAutoDismiss() {
            if (autoDismiss) {
                dismiss()
            }
        }

        override fun onClick(v: View) {
            val id = v.id
            if (id == R.id.tvBtnConfirm) {
                dismissIfAutoDismiss()
                // The listener receives the dialog, which is already dismissed when autoDismiss is
                // true; with no listener set, the tap only applies auto-dismiss.
                confirmListener?.let { it(getDialog()) }
            } else if (id == R.id.tvBtnCancel) {
                dismissIfAutoDismiss()
                cancelListener?.let { it(getDialog()) }
            }
        }

        /**
         * Calling it with no argument or null clears any earlier listener.
         */
        fun setConfirmListener(listener: ((BaseDialog) -> Unit)? = null): MessageDialogBuilder {
            this.confirmListener = listener
            return this
        }

        fun setCancelListener(listener: ((BaseDialog) -> Unit)? = null): MessageDialogBuilder {
            this.cancelListener = listener
            return this
        }
    }
}
