/*
 * Opens the desktop for chat 101 and checks three things: its name is shown, each icon starts the
 * screen class it is paired with, and the back-to-chat entry finishes the desktop. The screen is
 * launched through launchStarted, so closeScreens in stop() closes it before the backend is
 * stopped.
 */
package com.peldavex.ai.compose.ui.desktop

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.BackendServer
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DesktopActivityTest {

    /**
     * An empty rule launches nothing itself; it only finds the Compose content of screens launched
     * through launchStarted.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = startBackend()
        backend.signIn()
    }

    @After
    fun stop() {
        closeScreens()
        backend.stop()
    }

    @Test
    fun iconsOpenTheScreensTheyName() {
        val bean = ChatInfoBean().apply { id = "101"; name = "林小雨" }
        val (_, activity) = launchStarted<DesktopActivity> { DesktopActivity.start(it, bean) }
        compose.onNodeWithText("林小雨").assertIsDisplayed()
        // A linked map keeps the listed order, so the icons are tapped one after another in this
        // order.
        val opens = linkedMapOf(
            "电话" to "com.peldavex.ai.compose.ui.desktop.call.DesktopCallActivity",
            "消息" to "com.peldavex.ai.compose.ui.desktop.message.DesktopMessageActivity",
            "音乐" to "com.peldavex.ai.compose.ui.desktop.song.DesktopSongActivity",
            "主题" to "com.peldavex.ai.compose.ui.desktop.theme.DesktopCustomActivity",
            "朋友圈" to "com.peldavex.ai.ui.activity.MomentCenterActivity",
            "社区" to "com.peldavex.ai.ui.activity.ForumActivity",
            "摇一摇" to "com.peldavex.ai.ui.activity.ShakeActivity",
            "钱包" to "com.peldavex.ai.ui.activity.WalletPhoneActivity",
        )
        opens.forEach { (icon, screen) ->
            compose.onNodeWithText(icon).performClick()
            // The icon text is the failure message. nextStartedActivity removes each intent as it
            // is read, so every tap is checked against the intent it produced. A tap that starts
            // nothing gives null, and the check fails.
            assertEquals(icon, screen, shadowOf(activity).nextStartedActivity?.component?.className)
        }
        compose.onNodeWithText("返回聊天").performClick()
        assertTrue(activity.isFinishing)
    }
}
