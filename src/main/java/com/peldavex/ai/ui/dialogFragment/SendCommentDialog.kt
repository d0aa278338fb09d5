package com.peldavex.ai.ui.dialogFragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.hjq.toast.Toaster
import com.peldavex.ai.R

/**
 * A comment box at the bottom of the screen. Send hands the trimmed text to the listener (an empty
 * text is refused with a toast); the caller closes the box once the comment is stored.
 */
class SendCommentDialog : DialogFragment() {

    fun interface Listener {
        fun onSend(content: String)
    }

    private var hint: String? = null
    private var listener: Listener? = null

    fun setHint(hint: String?): SendCommentDialog {
        this.hint = hint
        return this
    }

    fun setOnSendListener(listener: Listener?): SendCommentDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.send_comment_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val etComment = view.findViewById<EditText>(R.id.etComment)!!
        hint?.let { etComment.hint = it }
        view.findViewById<View>(R.id.tvSend)!!.setOnClickListener {
            val content = etComment.text.toString().trim()
            if (content.isEmpty()) {
                Toaster.show(R.string.moment_comment_empty)
                return@setOnClickListener
            }
            listener?.onSend(content)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    companion object {
        fun builder(): SendCommentDialog = SendCommentDialog()
    }
}
