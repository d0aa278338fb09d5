/*
 * Shows a comment and, when it is the user's own, offers to delete it; the listener is told on
 * confirmation and the caller dismisses the dialog once the comment is gone.
 */
package com.peldavex.ai.ui.dialogFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.peldavex.ai.R

class DeleteCommentDialog : DialogFragment() {

    fun interface Listener {
        fun onConfirm()
    }

    /**
     * Read only once, in `onViewCreated`, so it must be set before the dialog is shown.
     */
    private var comment: String? = null
    private var owner = false
    private var listener: Listener? = null

    companion object {
        fun newInstance(): DeleteCommentDialog = DeleteCommentDialog()
    }

    fun setComment(comment: String): DeleteCommentDialog {
        this.comment = comment
        return this
    }

    fun setOwner(owner: Boolean): DeleteCommentDialog {
        this.owner = owner
        return this
    }

    /**
     * The setters return this for chaining and must run before the view is created.
     */
    fun setOnConfirmListener(listener: Listener): DeleteCommentDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_delete_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvContent)?.text = comment
        view.findViewById<View>(R.id.tvDelete)?.apply {
            // Users who don't own the comment never see the delete view, so `onConfirm` can only
            // come from the owner.
            isVisible = owner
            // Nothing disables the view, so each tap calls `onConfirm` again.
            setOnClickListener { listener?.onConfirm() }
        }
        // Cancel only dismisses; the listener is not told.
        view.findViewById<View>(R.id.tvCancel)?.setOnClickListener { dismiss() }
    }
}
