/*
 * A bottom sheet to write a comment or a reply: a text field with the hint it is given and a send
 * button that hands the text to the listener. The caller dismisses it once the comment is stored.
 */
package com.peldavex.ai.ui.dialogFragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.peldavex.ai.R

class SendCommentDialog : DialogFragment() {

    fun interface Listener {
        fun onSend(content: String)
    }

    private var hint: String? = null
    private var listener: Listener? = null

    companion object {
        fun newInstance(): SendCommentDialog = SendCommentDialog()
    }

    fun setHint(hint: String): SendCommentDialog {
        this.hint = hint
        return this
    }

    fun setOnSendListener(listener: Listener): SendCommentDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_send_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val etContent = view.findViewById<EditText>(R.id.etContent)
        etContent?.hint = hint
        view.findViewById<View>(R.id.tvSend)?.setOnClickListener {
            listener?.onSend(etContent?.text.toString())
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }
}
