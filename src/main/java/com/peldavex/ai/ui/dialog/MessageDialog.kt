/*
 * Provides a general message dialog. Its builder sets the layout in init and exposes chainable
 * setters that all act on one lazily found message TextView: resource or literal text, colour,
 * gravity, scrolling, clickable links and keyword highlighting. Each setter returns the builder,
 * and each does nothing when the message view is null. Setters that assign text replace earlier
 * text, so the last of them wins. The onClick sends the confirm and cancel ids to
 * MessageDialogListener after dismissIfAutoDismiss. Callers must implement onConfirm, while
 * onCancel defaults to doing nothing.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.os.Build
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import base.BaseDialog
import com.peldavex.ai.extendedfunction.highlight
import com.peldavex.ai.extendedfunction.highlightKeywords
import com.peldavex.ai.R

class MessageDialog {

    class MessageDialogBuilder(context: Context) : CommonDialog.Builder<MessageDialogBuilder>(context) {

        /**
         * The JvmName avoids a clash between the generated getter and the private getMessageView
         * below.
         */
        @get:JvmName("lazyMessageView")
        private val messageView by lazy {
            findViewById<TextView>(
                R.id.tv_message_message
            )
        }
        var listener: MessageDialogListener? = null
        init {
            setContentLayout(R.layout.message_dialog)
        }

        /**
         * Lets the parent apply the flag, then returns this builder typed as MessageDialogBuilder.
         */
        override fun setCancelable(boolean: Boolean): MessageDialogBuilder {
            super.setCancelable(boolean)
            return this
        }

        fun setListener(listener: MessageDialogListener?): MessageDialogBuilder {
            this.listener = listener
            return this
        }


        /** 设置内容资源  */
        fun setMessageRes(@StringRes id: Int): MessageDialogBuilder {
            // Resolves the string and delegates, so resource ids and literal text end in the same
            // setter.
            return setMessageText(getString(id))
        }



        /** 设置内容文本  */
        fun setMessageText(text: CharSequence?): MessageDialogBuilder {
            getMessageView()?.text = text
            return this
        }

        fun setMessageColor() : MessageDialogBuilder {
            // Takes no argument and always applies common_text_color.
            getMessageView()?.setTextColor(ContextCompat.getColor(context, R.color.common_text_color))
            return this
        }

        fun setTextGravity(gravity: Int):MessageDialogBuilder{
            getMessageView()?.gravity = gravity
            return this
        }

        /** 设置内容可滚动  */
        fun setScrollable(): MessageDialogBuilder {
            // Caps the visible height at 7 lines. Longer text scrolls through the movement method
            // set next.
            getMessageView()?.maxLines = 7

            // 设置滚动方法
            getMessageView()?.movementMethod = ScrollingMovementMethod()
            // 设置永远显示滚动条
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The style is applied only on API 29 and above. Lower versions keep their default
                // bar style.
                getMessageView()?.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET)
            }
            // On API 31 and above, fading is off so the bar stays visible. Below that, it fades as
            // usual.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 关闭滚动条自动隐藏
                getMessageView()?.isScrollbarFadingEnabled = false
            }
            return this
        }


        private fun getMessageView(): TextView? {
            return messageView
        }

        /** 设置内容可点击  */
        fun setLinkable(text: CharSequence?): MessageDialogBuilder {
            val mMessageView = getMessageView()
            // LinkMovementMethod acts only on clickable spans carried by this text.
            mMessageView?.text = text
            // 给这个 View 设置点击事件
            mMessageView?.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops a coloured block from showing behind a link while it
            // is pressed.
            mMessageView?.highlightColor =
                ContextCompat.getColor(getContext(), R.color.transparent) // 设置点击时背景色为透明色
            return this
        }

        fun setHighlight(text: String, res: Int): MessageDialogBuilder {
            getMessageView()?.highlight(text,res)
            return this
        }

        /**
         * Replaces the message with the highlightKeywords result. The colour defaults to
         * common_accent_color when res is omitted.
         */
        fun setKeywordHighlight(text : String ,keywords: List<String> ,res : Int = R.color.common_accent_color): MessageDialogBuilder {
            getMessageView()?.text = highlightKeywords(text,getContext(), keywords ,res)
            return this
        }

        /**
         * Both buttons call dismissIfAutoDismiss before the callback. Any other id is ignored, and
         * unlike the compliance dialog there is no click throttle.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_ui_confirm -> {
                    dismissIfAutoDismiss()
                    listener?.onConfirm(create())
                }
                R.id.tv_ui_cancel -> {
                    dismissIfAutoDismiss()
                    listener?.onCancel(create())
                }
                else -> {}
            }
        }
    }

    /**
     * 消息对话框侦听器
     */
    interface MessageDialogListener {
        /**
         * 点击确定时回调
         */
        fun onConfirm(dialog: BaseDialog?)

        /**
         * 点击取消时回调
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
