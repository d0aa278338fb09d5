/*
 * Cancel dismisses, but confirm only passes the trimmed text to the listener and leaves the dialog
 * open, so the listener decides when it closes. With no listener set, confirm does nothing.
 */
package com.peldavex.ai.ui.dialogFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.peldavex.ai.R

/** Asks for one line of text (the wallet's top-up amount) and hands it to the confirm listener. */
class TextInputDialog : DialogFragment() {

    companion object {
        fun create() = TextInputDialog()
    }

    private var onConfirm: ((String) -> Unit)? = null

    fun setOnConfirmListener(listener: (String) -> Unit): TextInputDialog {
        onConfirm = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.text_input_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val input = view.findViewById<EditText>(R.id.etInput)
        view.findViewById<View>(R.id.tvInputCancel)?.setOnClickListener { dismiss() }
        // Surrounding spaces are trimmed, so " 50 " arrives as "50" and blank input arrives as "".
        view.findViewById<View>(R.id.tvInputConfirm)?.setOnClickListener { onConfirm?.invoke(input?.text.toString().trim()) }
    }
}
