/*
 * Checks an author's page against a local backend. One test checks that the page shows the
 * author's posts and counts and that the author can be followed. The other test checks that a like
 * made on the author's page reaches the forum list that opened it, once the author's page closes.
 * Each test signs into a fresh backend in `start`, and `text` reads a TextView's text by its id.
 * Follows and likes are confirmed from the backend or from the forum list's adapter.
 */
package com.peldavex.ai.ui.activity

import adapters.ForumAdapter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.ask
import com.peldavex.ai.saveScreen
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import com.peldavex.ai.widget.StatusLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForumUserActivityTest {

    private lateinit var backend: BackendServer
    private lateinit var token: String

    @Before
    fun start() {
        backend = startBackend()
        token = backend.signIn()
    }

    @After
    fun stop() = backend.stop()

    /**
     * A missing view fails the test at the not-null assertion.
     */
    private fun text(activity: ForumUserActivity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun anAuthorsPageShowsItsPostsAndCountsAndCanBeFollowed() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The author id is passed as the string "101", the same form the userInfo queries below
        // use.
        ForumUserActivity.start(host, "101")
        val activity = Robolectric.buildActivity(ForumUserActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The 4 posts and the header name can arrive at different times, so the wait needs both.
        waitUntil { (list.adapter as ForumAdapter).data.size == 4 && text(activity, R.id.tvName) == "小柚" }
        // the loading state posted at the start does not cover the posts that answered first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(activity.findViewById<StatusLayout>(R.id.hlHint)!!.isShow())
        // The three header counts, read from their views in this order.
        assertEquals(listOf("4", "0", "2"), listOf(text(activity, R.id.tvAttention), text(activity, R.id.tvFans), text(activity, R.id.tvAi)))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.addUser)!!.visibility)
        assertEquals("关注", text(activity, R.id.tvContent))
        saveScreen(activity.window.decorView, "forum-user")

        activity.findViewById<View>(R.id.addUser)!!.performClick()
        // Following hides the button, and the label switches to the followed text.
        waitUntil { activity.findViewById<View>(R.id.addUser)!!.visibility == View.GONE }
        assertEquals("已关注", text(activity, R.id.tvContent))
        assertEquals(1, backend.ask("forum/userInfo", token, "id" to "101").asJsonObject.get("is_follow").asInt)
        // another author stays unfollowed
        assertEquals(0, backend.ask("forum/userInfo", token, "id" to "102").asJsonObject.get("is_follow").asInt)
    }

    @Test
    fun aLikeOnTheAuthorsPageShowsInTheForumListOnReturn() {
        // Opens the forum screen from the application context and waits for the first category
        // list to hold more than one item.
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        ForumActivity.start(app)
        val forumScreen = Robolectric.buildActivity(ForumActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val forum = forumScreen.get()
        lateinit var posts: RecyclerView
        waitUntil {
            forum.findViewById<View>(R.id.vpPager)?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.takeIf { (it.adapter?.itemCount ?: 0) > 1 }?.also { posts = it } != null
        }
        val forumAdapter = posts.adapter as ForumAdapter
        // The newest post starts unliked, so the like below moves it from 0 to 1.
        assertEquals(0, forumAdapter.data[0].is_like)

        // the newest post's author page, from its avatar
        posts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgAvatar)!!.performClick()
        // The avatar tap started the author's page from the forum screen, and its intent is
        // replayed here.
        val user = Robolectric.buildActivity(ForumUserActivity::class.java, shadowOf(forum).nextStartedActivity).setup()
        val userPosts = user.get().findViewById<RecyclerView>(R.id.recyclerView)!!
        waitUntil { (userPosts.adapter as ForumAdapter).data.size == 5 }
        // the author's posts, newest first: a game post, then the forum list's newest one
        assertEquals(forumAdapter.data[0].id, (userPosts.adapter as ForumAdapter).data[1].id)
        userPosts.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.imgLike)!!.performClick()
        waitUntil { (userPosts.adapter as ForumAdapter).data[1].is_like == 1 }

        // Closes the author's page through pause, stop and destroy; the forum list must then show
        // the like with a count of 1, with no refresh from the test.
        user.pause().stop().destroy()
        waitUntil { forumAdapter.data[0].is_like == 1 }
        assertEquals(1, forumAdapter.data[0].forum_like_count)
        // Destroys the forum screen so that it does not outlive this test.
        forumScreen.destroy()
    }
}
