package com.peldavex.ai.compose.ui.desktop.call

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.BackendServer
import com.hjq.http.EasyConfig
import com.peldavex.ai.compose.ui.desktop.ask
import com.peldavex.ai.compose.ui.desktop.WAIT
import com.peldavex.ai.compose.ui.desktop.closeScreens
import com.peldavex.ai.compose.ui.desktop.launchStarted
import com.peldavex.ai.compose.ui.desktop.signIn
import com.peldavex.ai.db.AppDatabase
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DesktopCallActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendServer
    private lateinit var token: String

    @Before
    fun start() {
        backend = startBackend()
        token = signIn(backend)
    }

    @After
    fun stop() {
        closeScreens()
        backend.stop()
    }

    private fun waitForText(text: String) =
        waitUntil(WAIT) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun recentCallsAndContactsOpenTheCardAndCall() {
        val (_, activity) = launchStarted<DesktopCallActivity> { DesktopCallActivity.start(it) }
        // recent calls, newest first: 林小雨 (missed), 周明, 林小雨
        waitForText("周明")
        assertEquals(2, compose.onAllNodesWithText("林小雨").fetchSemanticsNodes().size)
        compose.onNodeWithText("2分钟", substring = true).assertIsDisplayed()
        compose.onNodeWithText("联系人").performClick()
        // the remark name stands for the AI when there is one
        waitForText("小雨")
        compose.onNodeWithText("阿澈").performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DesktopCallDetailActivity::class.java.name, detail.component?.className)
        assertEquals("103", detail.getStringExtra("ai_id"))
        compose.onAllNodesWithContentDescription("语音通话")[1].performClick()
        assertEquals("com.peldavex.ai.ui.activity.CallActivity", shadowOf(activity).nextStartedActivity.component?.className)
        // what the server sent is kept on the device
        assertEquals(listOf("101", "102", "103"), AppDatabase.contactDao()!!.getAll().map { it.id }.sorted())
        assertEquals(listOf("501", "502", "503"), AppDatabase.callRecordDao()!!.getAll().map { it.id }.sorted())
    }

    @Test
    fun theDevicesCopyIsShownWhenTheServerCannotBeReached() {
        val first = launchStarted<DesktopCallActivity> { DesktopCallActivity.start(it) }.first
        waitForText("周明")
        first.close()
        backend.stop()
        EasyConfig.getInstance().client.connectionPool.evictAll()
        launchStarted<DesktopCallActivity> { DesktopCallActivity.start(it) }
        waitUntil(WAIT) { ShadowToast.shownToastCount() > 0 }
        compose.onNodeWithText("周明").assertIsDisplayed()
        compose.onNodeWithText("联系人").performClick()
        compose.onNodeWithText("阿澈").assertIsDisplayed()
    }

    @Test
    fun cardShowsRecordsCallsChatsAndSavesTheActiveCallSwitch() {
        val (_, activity) = launchStarted<DesktopCallDetailActivity> { DesktopCallDetailActivity.start(it, "101") }
        waitForText("林小雨")
        compose.onNodeWithText("5分钟").assertIsDisplayed()
        compose.onNodeWithText("0分钟").assertIsDisplayed()
        val switch = compose.onNode(isToggleable())
        switch.assertIsOn()
        switch.performClick()
        waitUntil(WAIT) {
            ask(backend, token, "Call/aiVoiceCallInfo", "ai_id" to "101")!!.asJsonObject.get("active_call_status").asString == "0"
        }
        switch.assertIsOff()
        compose.onNodeWithText("发消息").performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals("com.peldavex.ai.chat.ChatActivity", chat.component?.className)
        compose.onNodeWithText("语音通话").performClick()
        assertEquals("com.peldavex.ai.ui.activity.CallActivity", shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun anUnknownAiShowsTheServersMessageAndCanBeReloaded() {
        launchStarted<DesktopCallDetailActivity> { DesktopCallDetailActivity.start(it, "999") }
        waitForText("AI不存在")
        compose.onNodeWithText("重新加载").performClick()
        waitForText("AI不存在")
    }
}
