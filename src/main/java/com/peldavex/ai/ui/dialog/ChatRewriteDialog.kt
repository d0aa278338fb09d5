/*
 * Builds a bottom-anchored dialog with a single text input whose send button shows only while the
 * trimmed input is non-empty. The builder registers itself as both show and click listener. When
 * the dialog shows, it focuses the input after a delay and opens the keyboard. Each of the two
 * buttons dismisses the dialog and then hands control to the ChatRewriteListener set through
 * setListener.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import base.BaseDialog
import base.BaseDialog.BaseDialogBuilder
import base.BaseDialog.OnShowListener
import com.peldavex.widget.view.RegexEditText
import com.peldavex.ai.R

/**
 *    desc   : 聊天改写对话框
 */
class ChatRewriteDialog {
    // 回调监听
    interface ChatRewriteListener {
        /**
         * Has an empty default body, so implementers need to override only onSend.
         */
        fun onClose(dialog: BaseDialog?) {}
        fun onSend(dialog: BaseDialog?, text: String)
    }

    // 构建器
    class ChatRewriteBuilder(context: Context) :
        BaseDialogBuilder<ChatRewriteBuilder>(context), OnShowListener {
        /**
         * The lazy lookups first run inside init, after setContentView, so the layout is in place
         * when the views are found.
         */
        private val inputView: RegexEditText? by lazy { findViewById(R.id.edtInput) }
        private val sendButton: ImageView? by lazy { findViewById(R.id.ivBtnSend) }
        private var listener: ChatRewriteListener? = null

        init {
            // 设置界面
            setContentView(R.layout.chat_rewrite_dialog)
            // 添加点击
            setOnClickListener(R.id.ivBtnSend, R.id.ivBtnClose)
            // 设置重心
            setGravity(Gravity.BOTTOM)
            // 设置监听
            setOnShowListener(this)
            // 监听输入
            inputView?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                // Runs on every edit, including text set through setMessage. For example, "  "
                // trims to empty and hides the button, while " a" shows it.
                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString()?.trim()
                    if (text.isNullOrEmpty()) {
                        sendButton?.visibility = View.GONE
                    } else {
                        sendButton?.visibility = View.VISIBLE
                    }
                }
            })
        }

        // 显示回调
        override fun onShow(dialog: BaseDialog?) {
            // Waits 200 ms after the dialog shows before focusing the input and requesting the
            // keyboard.
            inputView?.postDelayed({ focusInput() }, 200)
        }

        // 点击回调
        override fun onClick(view: View) {
            when (view.id) {
                R.id.ivBtnClose -> {
                    // 关闭对话框
                    dismiss()
                    listener?.onClose(this.getDialog())
                }

                R.id.ivBtnSend -> {
                    // 发送消息
                    dismiss()
                    // The listener gets the raw, untrimmed input, with null text turned into an
                    // empty string, and is called only after dismiss.
                    listener?.onSend(this.getDialog(), inputView?.text?.toString().orEmpty())
                }
            }
        }

        // 设置消息
        fun setMessage(messageId: Int): ChatRewriteBuilder {
            setMessage(getString(messageId))
            return this
        }

        // 设置消息
        fun setMessage(message: CharSequence?): ChatRewriteBuilder {
            // Setting text fires the watcher above, so the send button's visibility follows the
            // preset message.
            inputView?.setText(message)
            return this
        }

        // 设置监听
        fun setListener(listener: ChatRewriteListener?): ChatRewriteBuilder {
            this.listener = listener
            return this
        }

        // 聚焦输入框，并打开键盘
        private fun focusInput() {
            inputView?.requestFocus()
            showKeyboard(inputView)
            // Moves the cursor to the end of any preset text; with empty text the selection is
            // left alone.
            val length = inputView?.text?.length ?: 0
            if (length > 0) {
                inputView?.setSelection(length)  // 光标放在末尾
            }
        }
    }
}
