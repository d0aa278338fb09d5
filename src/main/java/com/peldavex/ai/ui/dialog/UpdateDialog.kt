/*
 * The builder sets up a centered dialog from the update layout and wires the update and close
 * views to `onClick`. The version, size and notes setters only fill text views. `setForceUpdate`
 * combines hiding the close view with turning off cancel. The update button opens the store page
 * for this app's own package name.
 */
package com.peldavex.ai.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView
import base.BaseDialog.BaseDialogBuilder
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import ui.AnimAction

/**
 *    desc   : 升级对话框：新版本号、大小、更新内容；更新打开应用市场，强制更新时不能关闭
 */
class UpdateDialog {

    class UpdateDialogBuilder(context: Context) : BaseDialogBuilder<UpdateDialogBuilder>(context) {

        private val nameView: TextView? by lazy { findViewById(R.id.tvUpdateName) }
        private val sizeView: TextView? by lazy { findViewById(R.id.tvUpdateSize) }
        private val contentView: TextView? by lazy { findViewById(R.id.tvUpdateContent) }
        private val closeView: TextView? by lazy { findViewById(R.id.tvUpdateClose) }

        init {
            setContentView(R.layout.update_dialog)
            setAnimStyle(AnimAction.centerAnim())
            setGravity(Gravity.CENTER)
            setOnClickListener(R.id.tvUpdateUpdate, R.id.tvUpdateClose)
        }

        fun setVersion(name: CharSequence?): UpdateDialogBuilder {
            nameView?.text = name
            return this
        }

        fun setFileSize(size: CharSequence?): UpdateDialogBuilder {
            sizeView?.text = size
            // A null or empty size hides the size line instead of leaving a blank row; any other
            // text shows it.
            sizeView?.visibility = if (size.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this
        }

        fun setMessage(text: CharSequence?): UpdateDialogBuilder {
            contentView?.text = text
            return this
        }

        /** A forced update cannot be closed: no close button, back and outside taps do nothing. */
        fun setForceUpdate(force: Boolean): UpdateDialogBuilder {
            closeView?.visibility = if (force) View.GONE else View.VISIBLE
            setCancelable(!force)
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                // Closing only dismisses; no callback is made.
                R.id.tvUpdateClose -> dismiss()
                R.id.tvUpdateUpdate -> {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The dialog is not dismissed after the store opens, so a forced update is
                    // still showing when the user returns. With no store app installed, a toast is
                    // shown instead.
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toaster.show(R.string.update_no_market)
                    }
                }
            }
        }
    }
}
