/*
 * Builds a bottom-anchored, non-cancelable input dialog that stays open after sending, because the
 * send button clears the field instead of dismissing. A TextWatcher enables the send button only
 * while the trimmed text is non-empty and forwards every change to the InputCallListener. When the
 * dialog shows, the builder focuses the input after a delay and opens the keyboard. setText and
 * setListener return the builder so calls can be chained.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import base.BaseDialog
import base.BaseDialog.BaseDialogBuilder
import base.BaseDialog.OnShowListener
import com.peldavex.ai.R

/**
 *    desc   : 输入电话对话框
 */
class InputCallDialog {
    // 回调监听
    interface InputCallListener {
        fun onSend(dialog: BaseDialog?, text: String?)
        /**
         * Called from afterTextChanged with the live Editable on every change, including changes
         * made by setText and by the clear after a send.
         */
        fun onTextChanged(dialog: BaseDialog?, text: Editable?)

    }

    // 构建器
    class InputCallBuilder(context: Context) :
        BaseDialogBuilder<InputCallBuilder>(context), OnShowListener {
        private val inputView: EditText? by lazy { findViewById(R.id.edtInput) }
        private val sendButton: ImageView? by lazy { findViewById(R.id.ivBtnSend) }

        private var listener: InputCallListener? = null

        init {
            // 设置界面
            setContentView(R.layout.input_call_dialog)
            // 添加点击
            setOnClickListener(R.id.ivBtnSend)
            // 设置重心
            setGravity(Gravity.BOTTOM)
            // 设置不可取消
            setCancelable(false)
            // 设置监听
            setOnShowListener(this)

            // 监听输入
            inputView?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit

                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString()?.trim()
                    // The button is disabled rather than hidden. For example, "  " trims to empty
                    // and disables it, while "12" enables it.
                    sendButton?.isEnabled = !text.isNullOrEmpty()

                    // Text longer than android.R.attr.maxLength characters is cut to that length and the cursor
                    // moves to the end. The nested setText runs this watcher again, but the length
                    // then equals the limit, so the cut happens only once.
                    if (s != null && s.length > android.R.attr.maxLength) {
                        inputView?.setText(s.subSequence(0, android.R.attr.maxLength))
                        inputView?.setSelection(android.R.attr.maxLength)
                    }
                    listener?.onTextChanged(this@InputCallBuilder.getDialog(), s)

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

                // Sends the trimmed text, then clears the field. The clear fires the watcher,
                // which disables the button and reports an empty Editable to onTextChanged.
                R.id.ivBtnSend -> {
                    // 发送消息
                    listener?.onSend(this.getDialog(), inputView?.text.toString().trim())
                    inputView?.setText("")

                }
            }
        }

        // 设置消息
        fun setText(text: String?): InputCallBuilder {
            // A null argument becomes an empty string, and the cursor moves to the end of any
            // non-empty text so typing continues after it.
            this.inputView?.setText(text ?: "")
            val length = inputView?.text?.length ?: 0
            if (length > 0) {
                inputView?.setSelection(length)  // 将光标移到末尾
            }
            return this
        }

        // 设置监听
        fun setListener(listener: InputCallListener?): InputCallBuilder {
            this.listener = listener
            return this
        }

        // 聚焦输入框，并打开键盘
        private fun focusInput() {
            inputView?.requestFocus()
            showKeyboard(inputView)

            val length = inputView?.text?.length ?: 0
            if (length > 0) {
                inputView?.setSelection(length)  // 光标放在末尾
            }
        }
    }
}
