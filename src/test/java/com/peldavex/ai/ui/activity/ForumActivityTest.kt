/*
 * Drives the forum screen under Robolectric against a local backend that each test starts and
 * signs into. The first test covers the category tabs, the first page of posts, liking, paging to
 * the end and pull-down refresh. The second test makes a later page fail and checks that the list
 * survives and can be retried from its footer. Both tests open the screen through `open`, which
 * records its controller so `stop` can destroy it, and both reach the post list through `list`.
 * Results are checked against what the backend stored, read back with `ask`.
 */
package com.peldavex.ai.ui.activity

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.ask
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.saveScreen
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import com.peldavex.ai.widget.StatusLayout
import adapters.ForumAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForumActivityTest {

    /**
     * Started anew for each test in start and stopped in stop, after the screens are destroyed.
     */
    private lateinit var backend: BackendServer
    /**
     * Session token of the signed-in user, used to query the backend directly.
     */
    private lateinit var token: String

    @Before
    fun start() {
        backend = startBackend()
        token = backend.signIn()
    }

    /**
     * Controllers of every screen built by open, so stop can destroy each one.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /** The screen is destroyed, so its lists stop answering the app-wide events of later tests. */
    @After
    fun stop() {
        opened.forEach { it.destroy() }
        backend.stop()
    }

    /**
     * Goes through the screen's own start helper so the intent carries whatever that helper sets,
     * then builds the activity from that intent and runs it through setup.
     */
    private fun open(): ForumActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ForumActivity.start(app)
        // Robolectric does not launch started activities, so the intent is taken from the
        // application's queue of started activities.
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(ForumActivity::class.java, intent).setup().also { opened += it }.get()
    }

    private fun list(activity: ForumActivity): RecyclerView {
        lateinit var list: RecyclerView
        waitUntil {
            val found = activity.findViewById<View>(R.id.vpPager)?.findViewById<RecyclerView>(R.id.recyclerView)
            // More than one item is required, so a list that holds only a single row is not taken
            // yet; the also-assignment is always non-null and only stores the list once it is
            // found.
            found != null && (found.adapter?.itemCount ?: 0) > 1 && found.also { list = it } != null
        }
        return list
    }

    @Test
    fun categoriesAndPostsShowAndALikeIsCounted() {
        val activity = open()
        val tabs = activity.findViewById<RecyclerView>(R.id.rvTab)!!
        val list = list(activity)
        assertEquals(3, tabs.adapter!!.itemCount)
        val adapter = list.adapter as ForumAdapter
        // The first page holds 10 posts, and the category has 12, which the paging step below
        // relies on.
        assertEquals(10, adapter.data.size)
        assertEquals("给阳台的绿萝换了新盆。", adapter.data[0].content)
        saveScreen(activity.window.decorView, "forum-list")

        // the newest post is not liked yet: a tap on its like mark sends the like
        val post = adapter.data[0]
        // The like count is read from the server before the tap, so the checks compare with the
        // stored value rather than a fixed number.
        val before = backend.ask("forum/detail", token, "id" to post.id).asJsonObject.get("forum_like_count").asInt
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgLike)!!.performClick()
        waitUntil { adapter.data[0].is_like == 1 }
        val detail = backend.ask("forum/detail", token, "id" to post.id).asJsonObject
        assertEquals(before + 1, detail.get("forum_like_count").asInt)
        assertEquals(1, detail.get("is_like").asInt)
        assertEquals(before + 1, adapter.data[0].forum_like_count)

        // a second tap on a liked post only says so
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgLike)!!.performClick()
        assertEquals(activity.getString(R.string.toast_liked_error), ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, backend.ask("forum/detail", token, "id" to post.id).asJsonObject.get("forum_like_count").asInt)

        // the end of the list loads the category's last two posts, and no more
        list.scrollToPosition(adapter.itemCount - 1)
        // Scrolling to the last row asks for page 2, which adds the remaining 2 posts: 10 + 2 =
        // 12.
        waitUntil { adapter.data.size == 12 }
        // Scrolling again asks for page 3, which brings nothing, so the module reaches End and the
        // size stays 12.
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(12, adapter.data.size)

        // each pull-down reloads the first page: the like, undone and redone elsewhere, follows
        val refresh = list.parent as SmartRefreshLayout
        // forum/like toggles the like: the first call undoes the like made above (expected 0), and
        // the second call redoes it (expected 1).
        for (liked in listOf(0, 1)) {
            backend.ask("forum/like", token, "id" to post.id)
            // autoRefresh returns true only when it starts a refresh; the wait then needs the
            // refresh to be over and the list cut back to 10.
            assertTrue(refresh.autoRefresh())
            waitUntil { refresh.state == RefreshState.None && adapter.data.size == 10 && adapter.data[0].is_like == liked }
        }
    }

    @Test
    fun aFailedLaterPageKeepsTheListAndItsFooterAsksForItAgain() {
        val activity = open()
        val list = list(activity)
        val adapter = list.adapter as ForumAdapter
        // The refresh layout sits inside the StatusLayout that shows the loading and error states.
        val status = list.parent.parent as StatusLayout
        // Runs 500 ms of main-looper time so that any delayed status change has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(!status.isShow())

        // Points the app at an address where nothing answers, so the next page request fails.
        AppConfig.setServerUrl("http://127.0.0.1:1/")
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        assertEquals(10, adapter.data.size)
        assertTrue(!status.isShow())

        // a tap on the footer asks for page 2 again
        AppConfig.setServerUrl(backend.url())
        // The last adapter position is the load-more footer; in the Fail state, a tap on it asks
        // for page 2 again from the restored server.
        list.findViewHolderForAdapterPosition(adapter.itemCount - 1)!!.itemView.performClick()
        waitUntil { adapter.data.size == 12 }
        // All 12 ids are distinct, so the retried page was appended once and not twice.
        assertEquals(12, adapter.data.map { it.id }.distinct().size)
    }
}
