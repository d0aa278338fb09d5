/*
 * Shows a Compose settings screen for the ChatInfoBean passed in the intent and saves each change
 * to the server. The screen reports edits through callbacks. Activity, emoji and image settings go
 * to updateSetting, and the active-call toggle goes to updateActiveCallStatus. The background
 * entry opens DesktopMessageSettingBgActivity with the same bean. After a successful response,
 * mBean is changed in place and an AppEvent.ChatInfoEvent carrying it is posted, so other
 * listeners see the new values.
 */
package com.peldavex.ai.compose.ui.desktop.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.platform.ComposeView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.AiSetAiActiveCallStatusApi
import com.peldavex.ai.http.api.ForumChatSetAiActiveStatusApi
import com.peldavex.ai.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R

/**
 * 大模型对话设置页面 (Compose 版本)
 */
class DesktopMessageSettingActivity : AppActivity() {

    companion object {
        /**
         * start stores the bean under this key, and initView reads it back with the same key.
         */
        private const val INTENT_KEY_IN_BEAN = "bean"

        fun start(context: Context?, bean: ChatInfoBean?) {
            if (context == null) return
            val intent = Intent(context, DesktopMessageSettingActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_BEAN, bean)
            // A non-Activity context has no task of its own, so the new activity is started in a
            // new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val composeView by lazy { findViewById<ComposeView>(R.id.composeView) }
    /**
     * This is set from the intent in initView. If it is null or has no id, both save methods
     * return without sending a request.
     */
    private var mBean: ChatInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.desktop_message_activity
    }

    override fun initView() {
        // 设置标题
        getTitleBar()?.setTitle("")
        
        // 获取 bean
        mBean = getSerializable(INTENT_KEY_IN_BEAN)
        
        composeView?.setContent {
            DesktopMessageSettingScreen(
                bean = mBean,
                onSettingChange = { activeStatus, allowEmoji, emojiFrequency, allowSendImage, imageFrequency ->
                    updateSetting(activeStatus, allowEmoji, emojiFrequency, allowSendImage, imageFrequency)
                },
                onActiveCallChange = { enable ->
                    updateActiveCallStatus(enable)
                },
                onOpenBackground = {
                    DesktopMessageSettingBgActivity.start(this, mBean)
                }
            )
        }
    }

    override fun initData() {
        // 数据在 initView 中初始化
    }

    private fun updateActiveCallStatus(enable: Boolean) {
        // A request needs the bean's id, so a missing bean or id ends the call silently.
        val bean = mBean ?: return
        val id = bean.id ?: return
        EasyHttp.post(this)
            .api(AiSetAiActiveCallStatusApi().apply {
                setId(id)
                // The toggle is encoded as the string "1" or "0", and the same encoding is written
                // into the bean on success.
                setActiveCallStatus(if (enable) "1" else "0")
            })
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    // The local bean changes and the event is posted only when the response
                    // reports success; an HTTP failure or an unsuccessful result leaves everything
                    // unchanged.
                    if (result.isSuccess()) {
                        mBean?.activeCall = if (enable) "1" else "0"
                        AppEvent.ChatInfoEvent(mBean).post()
                    }
                }
            })
    }

    /**
     * A null argument means "not changed". Null fields are still assigned to the api object, but
     * after success only non-null values are copied into the bean. For example, a call with only
     * allowEmoji = "1" updates just allowEmoji locally.
     */
    private fun updateSetting(
        activeStatus: String? = null,
        allowEmoji: String? = null,
        emojiFrequency: String? = null,
        allowSendImage: String? = null,
        imageFrequency: String? = null
    ) {
        val bean = mBean ?: return
        val id = bean.id ?: return
        EasyHttp.post(this)
            .api(ForumChatSetAiActiveStatusApi().apply {
                setId(id)
                setForumActiveStatus(activeStatus)
                setAllowEmoji(allowEmoji)
                setEmojiFrequency(emojiFrequency)
                setAllowSendImage(allowSendImage)
                setImageFrequency(imageFrequency)
            })
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    if (result.isSuccess()) {
                        // Each setter runs only for a value that was supplied, so the other
                        // settings keep their current values.
                        activeStatus?.let { mBean?.activeStatus = it }
                        allowEmoji?.let { mBean?.allowEmoji = it }
                        emojiFrequency?.let { mBean?.emojiFrequency = it }
                        allowSendImage?.let { mBean?.allowSendImage = it }
                        imageFrequency?.let { mBean?.imageFrequency = it }
                        // The event is posted even when every argument was null, and it always
                        // carries the same bean instance.
                        AppEvent.ChatInfoEvent(mBean).post()
                    }
                }
            })
    }
}
