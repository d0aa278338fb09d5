/*
 * Hosts DesktopCallScreen in the layout's ComposeView, driven by a DesktopCallViewModel that
 * receives events. initData sends Init and then LoadData. The call callback sets isToCall and
 * launches CallActivity, so the next onResume sends a single Refresh. The item callback opens
 * DesktopCallDetailActivity.
 */
package com.peldavex.ai.compose.ui.desktop.call

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ProcessLifecycleOwner
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.activity.CallActivity
import com.peldavex.ai.R

class DesktopCallActivity : AppActivity() {

    companion object {
        fun start(context: Context?) {
            if (context == null) return
            context.startActivity(Intent(context, DesktopCallActivity::class.java))
        }
    }

    /**
     * A custom factory is needed because DesktopCallViewModel takes the owner of its requests in
     * its constructor: the process's, since the view model outlives a recreated activity. The
     * view model is created on first access.
     */
    private val viewModel : DesktopCallViewModel by viewModels<DesktopCallViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DesktopCallViewModel(ProcessLifecycleOwner.get()) as T
            }
        }
    }

    private var isToCall = false

    private fun toCall(
        userId: String,
        frontAvatarUrl: String,
        backAvatarUrl: String
    ) {
        isToCall = true
        CallActivity.startCall(
            this,
            this,
            this,
            KvStore.getUserId(),
            userId,
            frontAvatarUrl,
            backAvatarUrl,
            "1"
        )
    }

    /**
     * Lazy and nullable: if the layout has no R.id.composeView, initView sets no content and the
     * screen stays empty.
     */
    private val composeView: ComposeView? by lazy {
        return@lazy findViewById<ComposeView>(R.id.composeView)
    }

    override fun getLayoutId(): Int {
        return R.layout.desktop_call_activity
    }

    override fun initView() {
        composeView?.setContent {
            DesktopCallScreen(
                viewModel = viewModel,
                onCallClick = remember(this) {
                    ::toCall
                }, onItemClick = remember(this) {
                    {
                        DesktopCallDetailActivity.start(this, it)
                    }
                }
            )
        }
    }

    override fun initData() {
        viewModel.sendEvent(DesktopCallContract.Event.Init)
        viewModel.sendEvent(DesktopCallContract.Event.LoadData)
    }

    override fun isTitleGravityLeft(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Refresh once the user comes back from a call
        if (isToCall) {
            viewModel.sendEvent(DesktopCallContract.Event.Refresh)
            // Clearing the flag means resumes that do not follow a call, such as returning from
            // the detail screen, skip the refresh.
            isToCall = false
        }
    }

}
