/*
 * Builds a bottom-anchored dialog with one text field and cancel and confirm buttons, and hands
 * the typed text back through a Listener. The builder loads the layout and registers itself for
 * both button clicks and for dialog creation. Once the dialog is created, it focuses the field
 * after a short delay and opens the keyboard. Either button dismisses the dialog first and then
 * notifies the listener.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import base.BaseDialog
import com.peldavex.widget.view.RegexEditText
import com.peldavex.ai.R

class InputDescriptionDialog {
    /**
     * Only onConfirm must be implemented; onCancel does nothing by default.
     */
    interface Listener {
        fun onCancel(dialog: BaseDialog?) {}
        fun onConfirm(dialog: BaseDialog?, content: String)
    }

    class InputBuilder(context: Context) : BaseDialog.BaseDialogBuilder<InputBuilder>(context), BaseDialog.OnCreateListener {
        private val mInputView by lazy { findViewById<RegexEditText?>(R.id.edtInput) }

        private var listener: Listener? = null

        init {
            setContentView(R.layout.input_transfer_description_dialog)
            // The dialog sits at the bottom of the screen.
            setGravity(Gravity.BOTTOM)
            setOnClickListener(R.id.tvBtnCancel, R.id.tvBtnConfirm)
            addOnCreateListener(this)
        }

        /**
         * Puts the cursor after any existing text, so a prefilled description is appended to
         * rather than typed over; with empty text the selection is left alone.
         */
        private fun focusInput() {
            mInputView?.requestFocus()
            showKeyboard(mInputView)
            mInputView?.let {
                val length = it.text?.length ?: 0
                if (length > 0) {
                    it.setSelection(length)
                }
            }
        }

        override fun onCreate(dialog: BaseDialog?) {
            // Focusing and opening the keyboard are deferred by 200 ms after creation instead of
            // running at once.
            mInputView?.postDelayed({
                focusInput()
            }, 200)
        }

        fun setDescriptionRes(@StringRes id: Int): InputBuilder {
            setDescription(getString(id))
            return this
        }

        fun setDescription(sequence: CharSequence?): InputBuilder {
            mInputView?.setText(sequence)
            mInputView?.text?.length
            return this
        }

        fun setListener(listener: Listener?): InputBuilder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.tvBtnCancel -> {
                    dismiss()
                    listener?.onCancel(getDialog())
                }

                R.id.tvBtnConfirm -> {
                    dismiss()
                    // A missing field or null text gives an empty string, so onConfirm always
                    // receives non-null content.
                    listener?.onConfirm(getDialog(), mInputView?.text?.toString() ?: "")
                }
            }
        }
    }
}
