/*
 * Checks the screen that lists replies to the signed-in user's comments. One test checks that
 * replies show with an unread mark and that opening one both opens its post and marks it read.
 * Another test checks that an empty inbox shows an empty text. A third test checks that a later
 * page answered after a pull-down does not replace the refreshed list. Each test starts a fresh
 * local backend, signs a user in and opens the screen through `open`. The third test takes over
 * the message-list route with two latches, so the answers for page 2 and page 1 come back in an
 * order the test chooses.
 */
package com.peldavex.ai.ui.activity

import adapters.ForumNewsAdapter
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import backend.Fail
import com.google.gson.JsonObject
import com.peldavex.ai.R
import com.peldavex.ai.ask
import com.peldavex.ai.http.api.ForumListApi
import com.peldavex.ai.saveScreen
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import com.peldavex.ai.widget.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForumNewsActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = startBackend()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Starts the screen from a throwaway host activity and builds it from the captured intent.
     */
    private fun open(): ForumNewsActivity {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ForumNewsActivity.start(host)
        return Robolectric.buildActivity(ForumNewsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun repliesToTheUsersCommentsShowAndOpenTheirPost() {
        val token = backend.signIn()
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        val adapter = list.adapter as ForumNewsAdapter
        // Three replies are seeded, listed newest first.
        waitUntil { adapter.data.size == 3 }
        assertEquals(listOf("一只大燕子。", "是陶土的，透气。", "看起来像陶土盆。"), adapter.data.map { it.content })
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.vUnread)!!.visibility)
        saveScreen(activity.window.decorView, "forum-news")

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // One click both starts the detail screen and marks the reply read, so the wait needs
        // both.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null && adapter.data[0].isRead == "1" }
        val detail = shadowOf(activity).nextStartedActivity
        @Suppress("DEPRECATION")
        val post = detail.getParcelableExtra<ForumListApi.MomentItem>("USER_BEAN")!!
        assertEquals(11, post.id)
        assertEquals("2", post.forum_comment_count)
        assertEquals("阿澈", detail.getStringExtra("TITLE"))
        val stored = backend.ask("forum_comment/messageList", token, "page" to 1, "pageSize" to 10).asJsonObject
            .getAsJsonArray("dataListItems").map { it as JsonObject }
        // Only the opened reply is stored as read; the other two stay at "0".
        assertEquals(listOf("1", "0", "0"), stored.map { it.get("isRead").asString })
        waitUntil { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.vUnread)!!.visibility == View.GONE }
    }

    @Test
    fun anEmptyInboxSaysSo() {
        backend.signIn(backend.addUser(JsonObject().apply { addProperty("nickname", "新用户") }))
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The empty view is looked up inside the list, which is where the adapter places it.
        waitUntil { list.findViewById<View>(R.id.tvEmptyText) != null }
        assertEquals(0, (list.adapter as ForumNewsAdapter).data.size)
        assertTrue(list.findViewById<android.widget.TextView>(R.id.tvEmptyText)!!.text.contains("暂无内容"))
    }

    @Test
    fun aLaterPageAnsweredAfterAPullDownDoesNotReplaceTheList() {
        backend.signIn()
        // A second user whose token is used to post replies.
        val other = backend.issueToken(backend.addUser(JsonObject().apply { addProperty("nickname", "小王") }))
        (1..9).forEach { backend.ask("forum_comment/add", other, "relation_id" to 12, "pid" to 3, "reply_id" to 3, "content" to "第${it}条") }
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        val adapter = list.adapter as ForumNewsAdapter
        waitUntil { adapter.data.size == 10 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(!activity.findViewById<StatusLayout>(R.id.hlHint)!!.isShow())
        val firstPage = adapter.data.map { it.id }

        // page 2 is held until the pull-down has asked for page 1, which is held in turn
        val asked = CopyOnWriteArrayList<Int>()
        val releaseSecond = CountDownLatch(1)
        val releaseFirst = CountDownLatch(1)
        // The replacement route records the page, blocks on the latch for that page for up to 5 s,
        // then throws Fail.
        backend.route("forum_comment/messageList") { request ->
            val page = request.paramInt("page", 1).also { asked += it }
            (if (page == 2) releaseSecond else releaseFirst).await(5, TimeUnit.SECONDS)
            throw Fail(404, "")
        }
        list.scrollToPosition(adapter.itemCount - 1)
        // Scrolling to the end sends the page-2 request, which now waits on releaseSecond.
        waitUntil { asked == listOf(2) }
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.rlRefresh)!!
        assertTrue(refresh.autoRefresh())
        // The pull-down's page-1 request goes out and is held on releaseFirst.
        waitUntil { refresh.state == RefreshState.Refreshing }
        // Lets page 2 answer first, while the refresh is still pending.
        releaseSecond.countDown()
        waitUntil { asked == listOf(2, 1) && refresh.state != RefreshState.Refreshing }
        // The page-2 answer, arriving during the refresh, has left the first page's ids as they
        // were.
        assertEquals(firstPage, adapter.data.map { it.id })

        releaseFirst.countDown()
        // Waits until the refresh is over and load-more is either no longer loading or has sent
        // another request.
        waitUntil { refresh.state == RefreshState.None && (adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading || asked.size > 2) }
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil { adapter.data.size == 12 }
        // Scrolling again after both releases brings 12 distinct messages, none of them repeated.
        assertEquals(12, adapter.data.map { it.id }.distinct().size)
    }
}
