/*
 * Opens the chat screen and hosts one ChatFragment in flChatContainer, passing on the id, chat
 * type and conversation bean from the launch intent. start does nothing for a null context. It
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity, because starting an activity
 * from such a context needs a new task. The title bar's right button is forwarded to the fragment.
 */
package com.peldavex.ai.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.hjq.bar.TitleBar
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.ChatInfoBean

/**
 * 与 AI 的聊天页：标题栏下承载 ChatFragment（id、聊天类型、会话信息从启动参数传入）。
 */
open class ChatActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_ID = "id"
        private const val INTENT_KEY_IN_CHAT_TYPE = "chatType"
        private const val INTENT_KEY_IN_BEAN = "bean"

        @JvmOverloads
        fun start(context: Context?, id: String? = null, chatType: String? = null, bean: ChatInfoBean? = null) {
            if (context == null) {
                return
            }
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_ID, id)
            intent.putExtra(INTENT_KEY_IN_CHAT_TYPE, chatType)
            intent.putExtra(INTENT_KEY_IN_BEAN, bean)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.chat_activity

    override fun initView() {
        // After re-creation the fragment manager has already restored the fragment, so a new one
        // is added only the first time; commitNow makes it present before initView returns.
        if (supportFragmentManager.findFragmentById(R.id.flChatContainer) == null) {
            val fragment = ChatFragment.newInstance(
                getString(INTENT_KEY_IN_ID),
                getString(INTENT_KEY_IN_CHAT_TYPE),
                getSerializable<ChatInfoBean>(INTENT_KEY_IN_BEAN)
            )
            supportFragmentManager.beginTransaction().replace(R.id.flChatContainer, fragment).commitNow()
        }
    }

    /**
     * Loading is left to the fragment.
     */
    override fun initData() {}

    override fun onRightClick(titleBar: TitleBar) {
        (supportFragmentManager.findFragmentById(R.id.flChatContainer) as? ChatFragment)?.onRightClick()
    }
}
