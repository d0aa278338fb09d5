package com.peldavex.ai.ui.activity

import adapters.ForumNewsAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonObject
import com.peldavex.ai.R
import com.peldavex.ai.ask
import com.peldavex.ai.http.api.ForumListApi
import com.peldavex.ai.saveScreen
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
import org.robolectric.annotation.GraphicsMode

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
        waitUntil { adapter.data.size == 3 }
        assertEquals(listOf("一只大燕子。", "是陶土的，透气。", "看起来像陶土盆。"), adapter.data.map { it.content })
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.vUnread)!!.visibility)
        saveScreen(activity.window.decorView, "forum-news")

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null && adapter.data[0].isRead == "1" }
        val detail = shadowOf(activity).nextStartedActivity
        @Suppress("DEPRECATION")
        val post = detail.getParcelableExtra<ForumListApi.MomentItem>("USER_BEAN")!!
        assertEquals(11, post.id)
        assertEquals("2", post.forum_comment_count)
        assertEquals("阿澈", detail.getStringExtra("TITLE"))
        val stored = backend.ask("forum_comment/messageList", token, "page" to 1, "pageSize" to 10).asJsonObject
            .getAsJsonArray("dataListItems").map { it as JsonObject }
        assertEquals(listOf("1", "0", "0"), stored.map { it.get("isRead").asString })
        waitUntil { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.vUnread)!!.visibility == View.GONE }
    }

    @Test
    fun anEmptyInboxSaysSo() {
        backend.signIn(backend.addUser(JsonObject().apply { addProperty("nickname", "新用户") }))
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitUntil { list.findViewById<View>(R.id.tvEmptyText) != null }
        assertEquals(0, (list.adapter as ForumNewsAdapter).data.size)
        assertTrue(list.findViewById<android.widget.TextView>(R.id.tvEmptyText)!!.text.contains("暂无内容"))
    }
}
