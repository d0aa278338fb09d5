/*
 * Checks that leaving a forum chat clears its notice on the server, and that a report which cannot
 * be sent is kept in ForumNoticeStore until flushPending delivers it. Each test gets its own
 * backend and sign-in token from start(), and stop() shuts that backend down. noticeStatus reads
 * the status back through the forum_chat/noticeList call, and single() fails the test if the id
 * appears zero times or more than once in that first page of 20.
 */
package com.peldavex.ai.chat

import backend.BackendServer
import com.peldavex.ai.ask
import com.peldavex.ai.other.ForumNoticeStore
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForumChatActivityTest {

    private lateinit var backend: BackendServer
    private lateinit var token: String

    @Before
    fun start() {
        backend = startBackend()
        token = backend.signIn()
    }

    @After
    fun stop() = backend.stop()

    /** The notice state of the user's forum chat with [aiId], as the stand-in keeps it. */
    private fun noticeStatus(aiId: String): Int =
        backend.ask("forum_chat/noticeList", token, "page" to 1, "pageSize" to 20).asJsonObject.getAsJsonArray("data_list")
            .map { it.asJsonObject }.single { it.get("aiId").asString == aiId }.get("noticeStatus").asInt

    @Test
    fun leavingAForumChatClearsItsNoticeOnce() {
        // Both chats begin with a notice, so a later 0 can only come from leaving chat 101.
        assertEquals(1, noticeStatus("101"))
        assertEquals(1, noticeStatus("102"))
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ForumChatActivity.start(host, "101", "2")
        // nextStartedActivity takes the intent that start() sent from the host, so the chat is
        // built as a caller would open it.
        val chat = Robolectric.buildActivity(ForumChatActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        chat.get().onBackPressed()
        assertTrue(chat.get().isFinishing)
        waitUntil { noticeStatus("101") == 0 }
        waitUntil { ForumNoticeStore.pendingIds().isEmpty() }
        // the other chats keep their notice
        assertEquals(1, noticeStatus("102"))
    }

    @Test
    fun aReportThatFailsStaysPendingUntilFlushed() {
        // The stored token is swapped out so the reports below fail; the real token is put back
        // before the flush.
        KvStore.setToken("")
        ForumNoticeHelper.reportOnExit("102")
        ForumNoticeHelper.reportOnExit("")
        // A fixed pause rather than a waitUntil, because the expected outcome is that nothing
        // changes on the server.
        Thread.sleep(500)
        // Only 102 is pending, so the second report call adds nothing to the set.
        assertEquals(setOf("102"), ForumNoticeStore.pendingIds())
        assertEquals(1, noticeStatus("102"))

        KvStore.setToken(token)
        var done = false
        // The callback sets done, which the waitUntil below watches.
        ForumNoticeHelper.flushPending { done = true }
        waitUntil { done }
        assertEquals(0, noticeStatus("102"))
        assertTrue(ForumNoticeStore.pendingIds().isEmpty())
    }
}
