/*
 * Hosts a Compose message screen inside the AppActivity layout and drives a
 * DesktopMessageViewModel by dispatching MessageAction values to it. initData sends the first
 * Load. initView sets the Compose content and starts collecting ActivityTracker events, each of
 * which triggers a Refresh. onResume flushes ForumNoticeHelper's pending work and then refreshes,
 * but only after initView has run. The activity registers with ActivityTracker in onCreate and
 * unregisters in onDestroy.
 */
package com.peldavex.ai.compose.ui.desktop.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.chat.ActivityTracker
import com.peldavex.ai.chat.ForumNoticeHelper
import kotlinx.coroutines.launch
import com.peldavex.ai.R

/**
 * 消息页面 Activity (Compose 版本)
 */
class DesktopMessageActivity : AppActivity() {

    /**
     * The custom factory hands this activity to the view model constructor.
     */
    private val viewModel by viewModels<DesktopMessageViewModel> { ViewModelFactory(this) }
    private val composeView by lazy { findViewById<ComposeView>(R.id.composeView) }
    /**
     * initView clears this flag, so onResume skips the flush-and-refresh until the Compose content
     * exists.
     */
    private var isFirst = true

    companion object {
        fun start(context: Context?) {
            // A null context makes start a no-op.
            if (context == null) return
            val intent = Intent(context, DesktopMessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.desktop_message_activity
    }

    override fun initView() {
        // The lazy lookup needs the layout from getLayoutId to be inflated first; a null view
        // skips setContent.
        composeView?.setContent {
            DesktopMessageScreen(viewModel)
        }
        isFirst = false
        observeForumSession()
    }

    override fun isTitleGravityLeft(): Boolean {
        return false
    }

    override fun initData() {
        viewModel.dispatch(MessageAction.Load)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityTracker.track(this)
    }

    override fun onDestroy() {
        ActivityTracker.untrack(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            // Refresh is dispatched only from flushPending's callback, so it happens only when and
            // if that callback runs.
            ForumNoticeHelper.flushPending {
                viewModel.dispatch(MessageAction.Refresh)
            }
        }
    }

    private fun observeForumSession() {
        lifecycleScope.launch {
            // Collection is cancelled when the activity drops below STARTED and relaunched when it
            // returns, so refreshes from events happen only while the screen is at least started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ActivityTracker.events().collect {
                    viewModel.dispatch(MessageAction.Refresh)
                }
            }
        }
    }

    /**
     * modelClass is ignored and a DesktopMessageViewModel is always built, so the unchecked cast
     * holds only when that class is requested.
     */
    private class ViewModelFactory(private val activity: DesktopMessageActivity) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DesktopMessageViewModel(activity) as T
        }
    }
}
