/*
 * Chat screen that, when the user leaves by finishing or pressing back, hands the conversation id
 * from its launch intent to ForumNoticeHelper exactly once. On first creation it plays a slide-in
 * transition, and it is registered with ActivityTracker from onCreate until onDestroy. The
 * companion start method builds the launch intent with the id, chat type and bean extras.
 */
package com.peldavex.ai.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.peldavex.ai.R
import com.peldavex.ai.bean.ChatInfoBean

/**
 * 社区（论坛）AI 聊天：退出时上报当前对话 id。
 */
class ForumChatActivity : ChatActivity() {

    /**
     * Set on the first report. Back press normally ends in finish(), so both overrides run, and
     * this flag keeps it to one report.
     */
    private var noticeReported = false

    private fun reportNoticeOnce() {
        if (noticeReported) {
            return
        }
        noticeReported = true
        // A null or empty id is dropped by the helper without queuing.
        ForumNoticeHelper.reportOnExit(getIntent().getStringExtra(INTENT_KEY_IN_ID))
    }

    override fun finish() {
        reportNoticeOnce()
        super.finish()
    }

    override fun onBackPressed() {
        reportNoticeOnce()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 配置转场动画（仅首次创建）
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity)
        }
        ActivityTracker.track(this)
    }

    override fun onDestroy() {
        ActivityTracker.untrack(this)
        super.onDestroy()
    }

    companion object {
        private const val INTENT_KEY_IN_ID = "id"
        private const val INTENT_KEY_IN_CHAT_TYPE = "chatType"
        private const val INTENT_KEY_IN_BEAN = "bean"

        @JvmOverloads
        fun start(
            context: Context?,
            id: String? = null,
            chatType: String? = null,
            bean: ChatInfoBean? = null
        ) {
            // With no context, nothing is launched.
            if (context == null) {
                return
            }
            val intent = Intent(context, ForumChatActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_ID, id)
            intent.putExtra(INTENT_KEY_IN_CHAT_TYPE, chatType)
            intent.putExtra(INTENT_KEY_IN_BEAN, bean)
            // A non-Activity context has no task to join, so the new-task flag is needed to start
            // the activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 应用转场动画
            val options = android.app.ActivityOptions.makeCustomAnimation(
                context,
                R.anim.right_in_activity,
                R.anim.right_out_activity
            )
            context.startActivity(intent, options.toBundle())
        }
    }
}
