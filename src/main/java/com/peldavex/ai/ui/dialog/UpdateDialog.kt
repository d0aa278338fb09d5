package com.peldavex.ai.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.hjq.toast.Toaster
import com.peldavex.ai.R

/**
 * Tells of a newer version of the app; "update" opens the app's page in the app store. A forced update
 * cannot be put off.
 */
class UpdateDialog {

    class UpdateDialogBuilder(context: Context) : CommonDialog.Builder<UpdateDialogBuilder>(context) {

        private val messageView: TextView? by lazy { findViewById(R.id.tv_message_message) }
        private var versionName: String? = null
        private var description: String? = null
        private var forceUpdate = false

        init {
            setContentLayout(R.layout.message_dialog)
            setMessage(getString(R.string.update_later))
            setConfirmText(getString(R.string.update_now))
        }

        fun setVersionName(name: String?): UpdateDialogBuilder {
            versionName = name
            showMessage()
            return this
        }

        fun setDescription(text: String?): UpdateDialogBuilder {
            description = text
            showMessage()
            return this
        }

        fun setForceUpdate(force: Boolean): UpdateDialogBuilder {
            forceUpdate = force
            hideCancel(force)
            setCancelable(!force)
            return this
        }

        private fun showMessage() {
            messageView?.text = listOfNotNull(versionName?.let { "v$it" }, description).joinToString("\n")
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_ui_confirm -> {
                    val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().packageName))
                    try {
                        getContext().startActivity(market)
                    } catch (e: ActivityNotFoundException) {
                        Toaster.show(R.string.update_no_market)
                    }
                    if (!forceUpdate) dismiss()
                }
                R.id.tv_ui_cancel -> dismiss()
            }
        }
    }
}
