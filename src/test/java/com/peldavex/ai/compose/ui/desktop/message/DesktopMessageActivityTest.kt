/*
 * Drives the desktop message list, a chat's settings screen and its wallpaper picker against the
 * backend's forum chat list. Helpers read the server's list through chats() and chat() and open a
 * row's overflow menu by its content description. They work out the on-screen order from each
 * name's top edge. Tests follow intents by hand: each next started intent is taken from the screen
 * that sent it and relaunched with launchStarted. That way screens opened from the list, the
 * settings and the wallpaper picker run as they would in the app.
 */
package com.peldavex.ai.compose.ui.desktop.message

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.BackendServer
import com.google.gson.JsonObject
import com.peldavex.ai.R
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.chat.ActivityTracker
import com.peldavex.ai.chat.ForumChatActivity
import com.peldavex.ai.compose.ui.desktop.ThemeConfig
import com.peldavex.ai.ask
import com.peldavex.ai.compose.ui.desktop.WAIT
import com.peldavex.ai.compose.ui.desktop.closeScreens
import com.peldavex.ai.compose.ui.desktop.launchStarted
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class DesktopMessageActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendServer
    private lateinit var token: String

    @Before
    fun start() {
        backend = startBackend()
        token = backend.signIn()
    }

    @After
    fun stop() {
        closeScreens()
        backend.stop()
    }

    private fun waitForText(text: String) =
        waitUntil(WAIT) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun chats(): List<JsonObject> =
        backend.ask("forum_chat/noticeList", token, "page" to "1", "pageSize" to "20").asJsonObject
            .getAsJsonArray("data_list").map { it.asJsonObject }

    /**
     * first() throws if the id is not in the first page, which fails the test.
     */
    private fun chat(aiId: String) = chats().first { it.get("aiId").asString == aiId }

    private fun menu(name: String, item: String) {
        compose.onNodeWithContentDescription("${name}的更多操作").performClick()
        compose.onNodeWithText(item).performClick()
    }

    /** The chats' names in the order shown. */
    private fun shownNames() = listOf("小柚", "阿澈", "星野").filter {
        // Names not on screen are dropped first, since fetchSemanticsNode below needs exactly one
        // match for each name.
        compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty()
    }.sortedBy { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }

    @Test
    fun chatsAreListedToppedDeletedAndOpened() {
        val (_, activity) = launchStarted<DesktopMessageActivity> { DesktopMessageActivity.start(it) }
        waitForText("星野")
        // the top chat first, then the latest
        assertEquals(listOf("阿澈", "小柚", "星野"), shownNames())
        // Topping 103 moves it above 101, while 102 stays first.
        menu("星野", "置顶聊天")
        waitUntil(WAIT) { shownNames() == listOf("阿澈", "星野", "小柚") }
        assertEquals(1, chat("103").get("isTop").asInt)
        // deleting asks first; cancelling keeps the chat
        menu("小柚", "删除聊天")
        compose.onNodeWithText("取消").performClick()
        menu("小柚", "删除聊天")
        compose.onNodeWithText("确定").performClick()
        waitUntil(WAIT) { compose.onAllNodesWithText("小柚").fetchSemanticsNodes().isEmpty() }
        // After the delete, the server lists only 102 and 103, in that order.
        assertEquals(listOf("102", "103"), chats().map { it.get("aiId").asString })
        compose.onNodeWithText("星野").performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals("com.peldavex.ai.chat.ForumChatActivity", chat.component?.className)
        assertEquals("103", chat.getStringExtra("id"))
    }

    @Test
    fun aClosedChatScreenRefreshesTheList() {
        launchStarted<DesktopMessageActivity> { DesktopMessageActivity.start(it) }
        waitForText("星野")
        // The change is made on the server directly, so the list can show it only by reloading.
        backend.ask("forum_chat/unTop", token, "id" to chat("102").get("id").asString)
        // A bare activity that is never set up. Tracking and then untracking it stands for a chat
        // screen opening and closing.
        val chatScreen = Robolectric.buildActivity(Activity::class.java).get()
        ActivityTracker.track(chatScreen)
        ActivityTracker.untrack(chatScreen)
        // Without its top flag, 102 drops behind 101. The list can show this order only after a
        // reload triggered by the untrack.
        waitUntil(WAIT) { shownNames() == listOf("小柚", "阿澈", "星野") }
    }

    @Test
    fun settingsAreSavedOneByOneAndTheChatWallpaperIsChosen() {
        val (_, list) = launchStarted<DesktopMessageActivity> { DesktopMessageActivity.start(it) }
        waitForText("小柚")
        menu("小柚", "聊天设置")
        val intent = shadowOf(list).nextStartedActivity
        assertEquals("101", (intent.getSerializableExtra("bean") as ChatInfoBean).id)
        // The list's intent is relaunched unchanged, carrying the bean for 101.
        val (_, setting) = launchStarted<DesktopMessageSettingActivity> { it.startActivity(intent) }
        val image = compose.onNode(isToggleable() and hasText("允许发图片"))
        image.assertIsOff()
        image.performClick()
        // The safe call is needed because the field is missing from the server's record until it
        // is first saved.
        waitUntil(WAIT) { chat("101").get("allowSendImage")?.asString == "1" }
        // Choosing 高 is saved as imageFrequency 3.
        compose.onNodeWithText("高").performClick()
        waitUntil(WAIT) { chat("101").get("imageFrequency")?.asString == "3" }
        val call = compose.onNode(isToggleable() and hasText("允许TA主动来电"))
        call.assertIsOff()
        call.performClick()
        waitUntil(WAIT) { chat("101").get("activeCallStatus").asString == "1" }
        // the other settings were not touched
        assertEquals(null, chat("101").get("allowEmoji"))
        assertEquals(null, chat("101").get("forumActiveStatus"))

        compose.onNodeWithText("更换聊天壁纸").performClick()
        val bgIntent = shadowOf(setting).nextStartedActivity
        val (_, bg) = launchStarted<DesktopMessageSettingBgActivity> { it.startActivity(bgIntent) }
        waitForText("海边")
        compose.onNodeWithText("海边").performClick()
        // The wallpaper is kept per chat, under id 101.
        assertEquals("https://example.com/wallpaper/2.png", ThemeConfig.getChatWallpaper("101"))
        assertTrue(bg.isFinishing)
    }

    @Test
    fun theChatShowsTheWallpaperChosenForIt() {
        val (_, list) = launchStarted<DesktopMessageActivity> { DesktopMessageActivity.start(it) }
        waitForText("星野")
        compose.onNodeWithText("星野").performClick()
        // The chat intent is taken before the menu tap. nextStartedActivity hands out intents in
        // order, and the settings intent comes after this one.
        val chatIntent = shadowOf(list).nextStartedActivity
        menu("星野", "聊天设置")
        val (_, setting) = launchStarted<DesktopMessageSettingActivity> { it.startActivity(shadowOf(list).nextStartedActivity) }
        compose.onNodeWithText("更换聊天壁纸").performClick()
        val (_, bg) = launchStarted<DesktopMessageSettingBgActivity> { it.startActivity(shadowOf(setting).nextStartedActivity) }
        compose.onNodeWithText("本地上传").performClick()
        // A real 9 by 16 PNG file, so the picked image can be decoded.
        val picture = File.createTempFile("wall", ".png").apply { ImageIO.write(BufferedImage(9, 16, BufferedImage.TYPE_INT_RGB), "png", this) }
        // Answers the picker's request with RESULT_OK and the file's URI, as a gallery pick would.
        shadowOf(bg).receiveResult(shadowOf(bg).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(bg.isFinishing)
        val (_, chat) = launchStarted<ForumChatActivity> { it.startActivity(chatIntent) }
        // The wallpaper is set on the parent of rlChatRefresh, so that parent's background is the
        // one checked.
        val background = chat.findViewById<View>(R.id.rlChatRefresh)!!.parent as View
        // Waits until the background becomes a BitmapDrawable, the form the picked picture takes.
        waitUntil(WAIT) { background.background is BitmapDrawable }
    }
}
