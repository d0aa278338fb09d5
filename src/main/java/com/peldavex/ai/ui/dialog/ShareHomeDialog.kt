/*
 * Builds a dialog whose title and scrollable content are read from AppConfig when the builder is
 * created. Its single button closes the dialog and opens InviteRuleActivity.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import base.BaseDialog.BaseDialogBuilder
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.ui.activity.InviteRuleActivity
import com.peldavex.ai.R

/**
 *    desc   : 分享主页对话框
 */
class ShareHomeDialog {

    // 构建者类
    class ShareHomeBuilder(context: Context) : BaseDialogBuilder<ShareHomeBuilder>(context) {
        private val titleView: TextView? by lazy { findViewById(R.id.tvTitle) }
        private val contentView: TextView? by lazy { findViewById(R.id.tvContent) }

        init {
            // 设置界面
            setContentView(R.layout.share_home_dialog)
            // Shifts the window by the negative of dp_30 on the y axis.
            setYOffset(-getResources().getDimensionPixelSize(R.dimen.dp_30))

            setOnClickListener(R.id.flBtn)

            // Lets long content scroll inside the TextView's own bounds instead of growing the
            // dialog.
            contentView?.movementMethod = ScrollingMovementMethod()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentView?.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Keeps the scrollbar shown instead of fading it out.
                contentView?.isScrollbarFadingEnabled = false
            }

            titleView?.text = AppConfig.getShareHomeTitle()
            contentView?.text = AppConfig.getShareHomeContent()
        }

        override fun onClick(view: View) {
            if (view.id == R.id.flBtn) {
                dismiss()
                // Starts the activity with the builder's context after the dialog is dismissed.
                InviteRuleActivity.start(context)
            }
        }
    }
}
