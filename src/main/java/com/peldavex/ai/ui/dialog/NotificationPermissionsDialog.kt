/*
 * Builds a dialog that shows a title and a content text, stretched to the screen width and
 * anchored at the top of the screen. Both setters write straight into the views found in the
 * layout and return the builder, so calls can be chained before showing.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import base.BaseDialog.BaseDialogBuilder
import ui.ScreenMetrics
import com.peldavex.ai.R

/**
 *    desc   : 通知权限对话框
 */
class NotificationPermissionsDialog {

    // 构建者类
    class NotificationPermissionsBuilder(context: Context) : BaseDialogBuilder<NotificationPermissionsBuilder>(context) {
        private val titleView: TextView? by lazy { findViewById(R.id.tv_title) }
        private val contentView: TextView? by lazy { findViewById(R.id.tv_content) }

        init {
            // 设置界面
            setContentView(R.layout.notification_permissions_dialog)
            // 设置宽度
            this.setWidth(ScreenMetrics.getScreenWidth())
            // 设置重心
            this.setGravity(Gravity.TOP)
        }

        // 设置标题
        fun setTitle(text: CharSequence?): NotificationPermissionsBuilder {
            // Null text leaves the view empty.
            titleView?.text = text
            return this
        }

        // 设置内容
        fun setContent(text: CharSequence?): NotificationPermissionsBuilder {
            contentView?.text = text
            return this
        }
    }
}
