/*
 * Provides a text input dialog built on CommonDialog's builder, with an editable field, an
 * optional character counter and a listener that receives the text on confirm or a notice on
 * cancel. The builder swaps in the input layout before touching its lazily found views, registers
 * itself for editor actions and for the dialog's show event, and opens the keyboard half a second
 * after the dialog appears. Length limits are kept by TextWatchers that cut the text back after
 * each change, and the keyboard's Done action reuses the confirm button's click path.
 */
package com.peldavex.ai.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.StringRes
import base.BaseDialog
import com.peldavex.widget.view.RegexEditText
import com.peldavex.ai.R

/**
 * desc   : 输入对话框
 */
class InputDialog {

    /**
     * onCancel has an empty default body, so a caller only has to implement onConfirm.
     */
    interface OnInputListener {
        fun onConfirm(dialog: BaseDialog?, content: String)
        fun onCancel(dialog: BaseDialog?) {}
    }

    class InputDialogBuilder(context: Context) :
        CommonDialog.Builder<InputDialogBuilder>(context),
        BaseDialog.OnShowListener,
        TextView.OnEditorActionListener {

        private val messageView: RegexEditText? by lazy { findViewById(R.id.tv_input_message) }
        private val countView: TextView? by lazy { findViewById(R.id.tv_input_num) }
        private var listener: OnInputListener? = null

        /**
         * messageView and countView are lazy, so their first access fixes the looked-up view, even
         * when it is null. setContentLayout runs first so that lookup sees the inflated input layout.
         */
        init {
            setContentLayout(R.layout.input_dialog)
            messageView?.setOnEditorActionListener(this)
            setOnShowListener(this)
        }

        override fun onShow(dialog: BaseDialog?) {
            // The 500 ms delay gives the dialog time to finish appearing before the keyboard is
            // requested for the field.
            postDelayed({ showKeyboard(messageView) }, 500)
        }

        fun setMessage(@StringRes id: Int): InputDialogBuilder {
            return setMessage(getString(id))
        }

        override fun setMessage(sequence: CharSequence?): InputDialogBuilder {
            messageView?.setText(sequence)
            // When the text is non-empty, the field takes focus and the caret goes to the end;
            // empty text leaves focus as it was.
            messageView?.text?.let {
                if (it.isNotEmpty()) {
                    messageView?.requestFocus()
                    messageView?.setSelection(it.length)
                }
            }
            return this
        }

        fun setHint(@StringRes id: Int): InputDialogBuilder {
            return setHint(getString(id))
        }

        fun setHint(sequence: CharSequence?): InputDialogBuilder {
            messageView?.hint = sequence
            return this
        }

        fun setSingleLine(single: Boolean): InputDialogBuilder {
            messageView?.setSingleLine(single)
            return this
        }

        fun setMaxLength(maxLength: Int): InputDialogBuilder {
            // Non-positive values are ignored, and each call adds another watcher, so repeated
            // calls stack limits and the smallest one wins.
            if (maxLength > 0) {
                messageView?.let { view ->
                    val watcher: TextWatcher = MaxLengthWatcher(maxLength, view)
                    view.addTextChangedListener(watcher)
                }
            }
            return this
        }

        fun setMaxLines(maxLines: Int): InputDialogBuilder {
            if (maxLines > 0) {
                messageView?.maxLines = maxLines
            }
            return this
        }

        /**
         * Trims the field back to maxLength after any edit that makes it longer, whether the edit
         * came from typing or pasting.
         */
        class MaxLengthWatcher(
            private val maxLength: Int,
            private val editText: RegexEditText
        ) :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    //当输入字符个数超过限制的大小时，进行截断操作
                    if (it.length > maxLength) {
                        // setText fires afterTextChanged again, but the text now has exactly
                        // maxLength characters, so the second pass does nothing; pasting "abcdefg"
                        // with a limit of 5 leaves "abcde" with the caret at 5.
                        editText.setText(it.subSequence(0, maxLength))
                        editText.setSelection(maxLength)
                    }
                }
            }
        }

        /**
         * 设置可输入的字数上限，并显示已输入字数
         */
        @SuppressLint("SetTextI18n")
        fun setCountLimit(maxLength: Int): InputDialogBuilder {
            // Non-positive limits leave the counter hidden and add no watcher; the counter text
            // only changes on the first edit, so until then it shows whatever the layout holds.
            if (maxLength > 0) {
                countView?.visibility = View.VISIBLE
                messageView?.let { view ->
                    val watcher: TextWatcher = object : TextWatcher {

                        override fun beforeTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        override fun afterTextChanged(editable: Editable?) {
                            editable?.let {
                                // The count is written before truncation: with a limit of 10, an
                                // 11th character briefly shows "11/10", and the truncating setText
                                // then reruns this watcher, which shows "10/10".
                                countView?.text = "${it.length}/$maxLength"
                                if (it.length > maxLength) {
                                    view.setText(it.subSequence(0, maxLength))
                                    view.setSelection(maxLength)
                                }
                            }
                        }
                    }
                    view.addTextChangedListener(watcher)
                }
            }
            return this
        }

        fun setContent(string: String?): InputDialogBuilder {
            messageView?.setContentText(string)
            return this
        }

        fun setListener(listener: OnInputListener?): InputDialogBuilder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_ui_confirm -> {
                    // The dialog is dismissed (if auto-dismiss is enabled) before the listener
                    // runs, and the text is read afterwards from the same field.
                    dismissIfAutoDismiss()
                    // Missing view or null text is reported as an empty string, so onConfirm never
                    // receives null content.
                    listener?.onConfirm(getDialog(), messageView?.text?.toString() ?: "")
                }
                R.id.tv_ui_cancel -> {
                    dismissIfAutoDismiss()
                    listener?.onCancel(getDialog())
                }
            }
        }

        override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only Done is handled and consumed by returning true; any other action returns false
            // so the system's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 触发确定按钮的点击
                findViewById<View>(R.id.tv_ui_confirm)?.let { onClick(it) }
                return true
            }
            return false
        }
    }
}
