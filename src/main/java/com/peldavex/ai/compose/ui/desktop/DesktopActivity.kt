/*
 * Shows the desktop home screen in Compose and turns taps on its items into navigation. initView
 * loads ThemeConfig in the lifecycle scope and initializes MusicPlayerManager before building the
 * UI. It then reads the optional ChatInfoBean passed by start and hands it to DesktopScreen,
 * together with a click handler that maps each DesktopItem type to a screen.
 */
package com.peldavex.ai.compose.ui.desktop

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.compose.ui.desktop.call.DesktopCallActivity
import com.peldavex.ai.compose.ui.desktop.message.DesktopMessageActivity
import com.peldavex.ai.compose.ui.desktop.song.DesktopSongActivity
import com.peldavex.ai.compose.ui.desktop.theme.DesktopCustomActivity
import com.peldavex.ai.manager.MusicPlayerManager
import com.peldavex.ai.ui.activity.ForumActivity
import com.peldavex.ai.ui.activity.MomentCenterActivity
import com.peldavex.ai.ui.activity.ShakeActivity
import com.peldavex.ai.ui.activity.WalletPhoneActivity
import com.peldavex.ai.R

class DesktopActivity : AppActivity() {

    companion object {

        private const val INTENT_KEY_IN_BEAN = "bean"

        /**
         * A null context is ignored. A non-Activity context, such as an application context, needs
         * FLAG_ACTIVITY_NEW_TASK because it has no task to launch into. The bean may be null and
         * is stored as it is.
         */
        fun start(context: Context?, bean: ChatInfoBean?) {
            if (context == null) return
            val intent = Intent(context, DesktopActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_BEAN, bean)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    override fun isStatusBarDarkFont(): Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.desktop_activity
    }

    override fun initView() {
        ThemeConfig.load(lifecycleScope)
        MusicPlayerManager.init(this)
        val chatInfoBean =
            getSerializable(INTENT_KEY_IN_BEAN) as ChatInfoBean?
        setContent {
            // Keyed on the activity, so DesktopScreen receives the same lambda instance across
            // recompositions instead of a new one each time.
            val onClickItem = remember(this) {
                val func : (DesktopItem) -> Unit = {
                    // Route by the clicked desktop item's type
                    when (it.type) {
                        // Type 1 closes the desktop. Types 2 through 9 each open one screen with
                        // this activity as the context, and any other type is ignored.
                        1 -> {
                            finish()
                        }
                        2 -> {
                            DesktopCustomActivity.start(this)
                        }
                        3 -> {
                            ForumActivity.start(this)
                        }
                        4 -> {
                            ShakeActivity.start(this)
                        }
                        5 -> {
                            DesktopSongActivity.start(this)
                        }
                        6 -> {
                            MomentCenterActivity.start(this)
                        }
                        7 -> {
                            DesktopMessageActivity.start(this)
                        }
                        8 -> {
                            DesktopCallActivity.start(this)
                        }
                        9 -> {
                            WalletPhoneActivity.start(this)
                        }
                        else -> {

                        }
                    }
                }
                func
            }
            DesktopScreen(
                showTitleBar = false,
                onClickItem = onClickItem,
                chatInfoBean = chatInfoBean
            )
        }
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {
    }
}
