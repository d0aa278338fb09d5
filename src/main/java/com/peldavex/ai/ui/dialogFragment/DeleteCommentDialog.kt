package com.peldavex.ai.ui.dialogFragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.peldavex.ai.R

/**
 * Shows a comment with a delete choice, offered only for the user's own comment (setOwner), and
 * cancel. Delete calls the listener; the caller closes the dialog once the comment is gone.
 */
class DeleteCommentDialog : DialogFragment() {

    fun interface Listener {
        fun onDelete()
    }

    private var comment: String? = null
    private var owner = false
    private var listener: Listener? = null

    fun setComment(comment: String?): DeleteCommentDialog {
        this.comment = comment
        return this
    }

    fun setOwner(owner: Boolean): DeleteCommentDialog {
        this.owner = owner
        return this
    }

    fun setOnDeleteListener(listener: Listener?): DeleteCommentDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.delete_comment_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvComment)!!.text = comment
        val tvDelete = view.findViewById<View>(R.id.tvDelete)!!
        tvDelete.visibility = if (owner) View.VISIBLE else View.GONE
        tvDelete.setOnClickListener { listener?.onDelete() }
        view.findViewById<View>(R.id.tvCancel)!!.setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    companion object {
        fun builder(): DeleteCommentDialog = DeleteCommentDialog()
    }
}
