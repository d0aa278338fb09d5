/*
 * Exercises the desktop call list and a single AI's call card against the backend. start() records
 * two finished calls with 101 and 102, an unanswered call from 101 and a follow of 103, so the
 * recent list, the contacts and the stored copies have known contents. Tests open screens with
 * launchStarted and read each screen's next started intent to see where a tap leads. Call records
 * are read back through calls(). One test stops the backend partway through to check that the
 * device's stored copy is shown instead.
 */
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
import com.peldavex.ai.compose.ui.desktop.WAIT
import com.peldavex.ai.ask
import com.peldavex.ai.compose.ui.desktop.closeScreens
import com.peldavex.ai.compose.ui.desktop.launchStarted
import com.peldavex.ai.signIn
import com.peldavex.ai.db.AppDatabase
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.startBackend
import com.peldavex.ai.ui.activity.CallActivity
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
        token = backend.signIn()
        // calls the user made: with 小柚 (101), then 阿澈 (102); then 小柚 called and was not answered
        listOf("101", "102").forEach { ai ->
            val room = backend.ask("Call/start_voice_call", token, "ai_id" to ai).asJsonObject.get("room_id").asString
            backend.ask("Call/end_voice_call", token, "room_id" to room)
        }
        backend.ask("Call/active_call_reject", token, "ai_id" to "101", "type" to "2")
        // followed on the shake screen: 星野 is not among home's AIs
        backend.ask("ai/followAi", token, "ai_id" to "103")
    }

    @After
    fun stop() {
        closeScreens()
        backend.stop()
    }

    private fun waitForText(text: String) =
        waitUntil(WAIT) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The tests below take index 0 of this array as the call just made.
     */
    private fun calls() = backend.ask("Call/voice_call_record", token, "page" to "1", "page_size" to "100").asJsonArray

    @Test
    fun recentCallsAndContactsOpenTheCardAndCall() {
        val (_, activity) = launchStarted<DesktopCallActivity> { DesktopCallActivity.start(it) }
        waitForText("阿澈")
        // 101 appears twice: once for its finished call and once for the unanswered one.
        assertEquals(2, compose.onAllNodesWithText("小柚").fetchSemanticsNodes().size)
        compose.onNodeWithText("联系人").performClick()
        // the AIs the user follows
        waitForText("苏晴")
        compose.onNodeWithText("林小雨").assertIsDisplayed()
        compose.onNodeWithText("星野").assertIsDisplayed()
        compose.onNodeWithText("顾北").performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DesktopCallDetailActivity::class.java.name, detail.component?.className)
        assertEquals("204", detail.getStringExtra("ai_id"))
        // calling 苏晴 starts a call on the server, then the call screen
        compose.onAllNodesWithContentDescription("语音通话")[1].performClick()
        waitUntil(WAIT) { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(CallActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The call just started is the first record, so the list puts the newest call first.
        assertEquals("203", calls()[0].asJsonObject.get("ai_id").asString)
        assertEquals("苏晴", calls()[0].asJsonObject.get("nickname").asString)
        // what the server sent is kept on the device
        assertEquals(listOf("103", "201", "203", "204"), AppDatabase.contactDao()!!.getAll().map { it.id }.sorted())
        // Three records: the two finished calls and the unanswered one made in start().
        assertEquals(3, AppDatabase.callRecordDao()!!.getAll().size)
    }

    @Test
    fun theDevicesCopyIsShownWhenTheServerCannotBeReached() {
        val first = launchStarted<DesktopCallActivity> { DesktopCallActivity.start(it) }.first
        waitForText("阿澈")
        // By now the first screen has loaded the lists and filled the device copy, before the
        // server goes away.
        first.close()
        backend.stop()
        // Drops pooled connections so the next screen's requests cannot reuse one left open to the
        // stopped server.
        EasyConfig.getInstance().client.connectionPool.evictAll()
        launchStarted<DesktopCallActivity> { DesktopCallActivity.start(it) }
        // A toast shows once loading has failed; after that the names on screen come from the
        // device copy.
        waitUntil(WAIT) { ShadowToast.shownToastCount() > 0 }
        compose.onNodeWithText("阿澈").assertIsDisplayed()
        compose.onNodeWithText("联系人").performClick()
        compose.onNodeWithText("顾北").assertIsDisplayed()
    }

    @Test
    fun cardShowsRecordsCallsChatsAndSavesTheActiveCallSwitch() {
        val (_, activity) = launchStarted<DesktopCallDetailActivity> { DesktopCallDetailActivity.start(it, "101") }
        waitForText("小柚")
        // 小柚's two calls, not 阿澈's
        waitUntil(WAIT) { compose.onAllNodesWithText("0分钟").fetchSemanticsNodes().size == 2 }
        val switch = compose.onNode(isToggleable())
        switch.assertIsOff()
        // The switch starts off. It must be saved on the server before it shows as on.
        switch.performClick()
        waitUntil(WAIT) {
            backend.ask("Call/ai_voice_call_info", token, "ai_id" to "101").asJsonObject.get("activeCallStatus").asString == "1"
        }
        switch.assertIsOn()
        compose.onNodeWithText("发消息").performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals("com.peldavex.ai.chat.ChatActivity", chat.component?.className)
        assertEquals("101", chat.getStringExtra("id"))
        compose.onNodeWithText("语音通话").performClick()
        waitUntil(WAIT) { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(CallActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("101", calls()[0].asJsonObject.get("ai_id").asString)
    }

    @Test
    fun aCardThatFailsToLoadShowsWhyAndLoadsAgain() {
        // With the token swapped out, the card fails to load and shows the error text waited on
        // below. The token is restored before the retry.
        KvStore.setToken("")
        launchStarted<DesktopCallDetailActivity> { DesktopCallDetailActivity.start(it, "203") }
        waitForText("请先登录")
        KvStore.setToken(token)
        compose.onNodeWithText("重新加载").performClick()
        // a followed AI's card has its name
        waitForText("苏晴")
    }
}
