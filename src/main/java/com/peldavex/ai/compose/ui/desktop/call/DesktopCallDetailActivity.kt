/*
 * Shows the detail screen for one AI phone contact, identified by an id passed in the launching
 * Intent. A ViewModel built by a custom factory with that id holds the screen state. initData
 * dispatches Load, and the Compose content collects the state and forwards UI events to the
 * ViewModel as actions. Starting a call sets a flag, so the next onResume dispatches Refresh once.
 */
package com.peldavex.ai.compose.ui.desktop.call

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.chat.ChatActivity
import com.peldavex.ai.compose.ui.desktop.call.DesktopCallDetailContract.DesktopCallDetailAction
import com.peldavex.ai.ui.activity.CallActivity
import com.peldavex.ai.R

/**
 * 桌面 AI 电话详情页。
 * 架构：ViewModel（状态聚合）+ Composable（UI），界面事件通过 `DesktopCallDetailAction` 分发给 ViewModel。
 */
class DesktopCallDetailActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_AI_ID = "ai_id"

        /**
         * Does nothing when context is null; a null aiId is still stored as the extra, so the
         * screen later reads it back as null.
         */
        fun start(context: Context?, aiId: String?) {
            if (context == null) return
            val intent = Intent(context, DesktopCallDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_AI_ID, aiId)
            context?.startActivity(intent)
        }
    }

    /**
     * Read lazily, so the ViewModel factory gets the intent's value on the first access of
     * viewModel.
     */
    private val aiId: String? by lazy { intent.getStringExtra(INTENT_KEY_IN_AI_ID) }

    private val composeView: ComposeView? by lazy { findViewById(R.id.composeView) }
    private val viewModel by viewModels<DesktopCallDetailViewModel>(
        factoryProducer = {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The process owns its requests: the view model outlives a recreated activity.
                    return DesktopCallDetailViewModel(
                        owner = ProcessLifecycleOwner.get(),
                        aiId = aiId
                    ) as T
                }
            }
        }
    )

    override fun getLayoutId(): Int = R.layout.desktop_call_detail_activity

    override fun initData() {
        viewModel.dispatch(DesktopCallDetailAction.Load)
    }

    override fun initView() {
        titleBar?.title = ""
        composeView?.setContent {
            val state by viewModel.state.collectAsStateWithLifecycle()
            // reload sends the same Load action that initData sends on startup.
            DesktopCallDetailContent(state, onCallClick = {
                toCall()
            }, onChatClick = {
                ChatActivity.start(this, aiId, "2")
            }, onVoiceToggle = {
                viewModel.dispatch(DesktopCallDetailAction.VoiceToggle(it))
            }, reload = {
                viewModel.dispatch(DesktopCallDetailAction.Load)
            })
        }
    }

    override fun isTitleGravityLeft(): Boolean = true

    /**
     * Set only by toCall and cleared by the first onResume after it, so ordinary resumes do not
     * refresh.
     */
    private var isToCall: Boolean = false
    override fun onResume() {
        super.onResume()
        if (isToCall) {
            viewModel.dispatch(DesktopCallDetailAction.Refresh)
            isToCall = false
        }
    }

    private fun toCall() {
        // Room and channel come from the current state snapshot; if info has not loaded yet, both
        // are passed as null.
        val state = viewModel.state.value
        val bean = state.info
        isToCall = true
        CallActivity.start(
            this,
            this,
            this,
            callerUserId = KvStore.getUserId(),
            calleeUserId = aiId,
            roomId = bean?.roomId,
            channelId = bean?.channelId,
            loginType = "1",
        )
    }
}
