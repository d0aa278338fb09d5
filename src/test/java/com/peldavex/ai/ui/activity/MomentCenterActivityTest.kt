/*
 * Tests the moments feed and the screens it opens under Robolectric, against a local backend
 * started for each test. Each test signs a user in, opens MomentCenterActivity from a host screen
 * and waits for the adapter's data. It then acts through rows, popups and dialog fragments found
 * by tag. Results are checked on screen and also by calling the backend's moment endpoints with
 * the user's token. Accounts made by otherUser set up likes and comments from someone else's side.
 */
package com.peldavex.ai.ui.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.Fail
import com.google.gson.JsonObject
import com.peldavex.ai.R
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import com.peldavex.ai.widget.StatusLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import adapter.MomentListAdapter
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MomentCenterActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = startBackend()
    }

    @After
    fun stop() {
        closeActivities()
        backend.stop()
    }

    private fun openFeed(): MomentCenterActivity {
        val desktop = host()
        MomentCenterActivity.start(desktop)
        return started(desktop)
    }

    private val MomentCenterActivity.list get() = findViewById<RecyclerView>(R.id.recyclerView)!!
    /**
     * Reads the adapter's data list, so counts reflect loaded moments whether or not the rows are
     * laid out.
     */
    private val MomentCenterActivity.moments get() = (list.adapter as MomentListAdapter).data

    /**
     * Asks the server for one moment as the given user, to check likes and comments apart from
     * what the screen shows.
     */
    private fun info(token: String, id: Int) = call(backend, token, "moment/momentInfo", "id" to id).getAsJsonObject("data")

    /**
     * Creates another account with only a nickname and returns a token for it, so likes and
     * comments can come from someone else.
     */
    private fun otherUser(nickname: String): String =
        backend.issueToken(backend.addUser(JsonObject().apply { addProperty("nickname", nickname) }))

    private fun send(box: View, text: String) {
        box.findViewById<EditText>(R.id.etContent)!!.setText(text)
        box.findViewById<View>(R.id.tvSend)!!.performClick()
    }

    @Test
    fun feedListsTheCircleAndLikesAndComments() {
        val token = signIn(backend, "1")
        val feed = openFeed()
        waitUntil { feed.moments.size == 3 }
        assertEquals(listOf("今天天气不错。", "新学了一首曲子，想弹给你听。", "傍晚的海边，风很温柔。"),
            (0..2).map { feed.list.row(it).text(R.id.tvContent) })
        assertEquals("阿澈", feed.list.row(1).text(R.id.tvName))
        feed.findViewById<View>(R.id.ivAvatar)!!.performClick()
        assertEquals(MomentsMineActivity::class.java.name, shadowOf(feed).nextStartedActivity.component?.className)

        feed.list.row(2).findViewById<View>(R.id.imgMore)!!.performClick()
        tapPopup(R.id.tvPraise)
        waitUntil { feed.list.row(2).text(R.id.tvLikeName) == "测试用户" }
        // The third row is moment id 1: praising it shows the user's nickname under the row and
        // sets likeStatus 1 on the server.
        assertEquals(1, info(token, 1).get("likeStatus").asInt)

        feed.list.row(2).findViewById<View>(R.id.imgMore)!!.performClick()
        tapPopup(R.id.tvComment)
        val box = feed.dialogView("SendCommentDialog")
        send(box, "真好看")
        waitUntil { feed.list.row(2).comments() == listOf("测试用户：真好看") }
        assertEquals("真好看", info(token, 1).getAsJsonArray("comments")[0].asJsonObject.get("content").asString)
    }

    @Test
    fun lockedMomentRefusesAFeedComment() {
        val token = signIn(backend, "1")
        val feed = openFeed()
        waitUntil { feed.moments.size == 3 }
        feed.list.row(1).findViewById<View>(R.id.imgMore)!!.performClick()
        tapPopup(R.id.tvComment)
        send(feed.dialogView("SendCommentDialog"), "想听")
        // The second row is moment id 2, which is locked, so the comment is refused with a toast
        // and the server keeps zero comments.
        waitUntil { ShadowToast.getTextOfLatestToast() == "评论需解锁后才能发送" }
        assertEquals(0, info(token, 2).getAsJsonArray("comments").size())
    }

    @Test
    fun replyToACommentAndDeleteOwnReplyOnly() {
        // The other account comments on moment 1 before sign-in, so the feed loads with one
        // comment already under the third row.
        call(backend, otherUser("小王"), "moment/momentComment", "moment_id" to 1, "content" to "真美")
        val token = signIn(backend, "1")
        val feed = openFeed()
        waitUntil { feed.moments.size == 3 && feed.list.row(2).comments() == listOf("小王：真美") }

        feed.list.row(2).findViewById<RecyclerView>(R.id.rvComment)!!.getChildAt(0).performClick()
        val box = feed.dialogView("SendCommentDialog")
        // Tapping someone else's comment opens the box as a reply, with a hint naming that
        // commenter, and the reply is stored with that user as replyUser.
        assertEquals("回复 小王", box.findViewById<EditText>(R.id.etContent)!!.hint.toString())
        send(box, "谢谢")
        waitUntil { feed.list.row(2).comments() == listOf("小王：真美", "测试用户回复小王：谢谢") }
        val reply = info(token, 1).getAsJsonArray("comments")[1].asJsonObject
        assertEquals("小王", reply.getAsJsonObject("replyUser").get("nickname").asString)

        feed.list.row(2).findViewById<RecyclerView>(R.id.rvComment)!!.getChildAt(0).performLongClick()
        val others = feed.dialogView("DeleteCommentDialog")
        // Another user's comment offers no delete option; waiting for this fragment to go keeps
        // the next dialog lookup from finding it again.
        assertEquals(View.GONE, others.findViewById<View>(R.id.tvDelete)!!.visibility)
        others.findViewById<View>(R.id.tvCancel)!!.performClick()
        waitUntil { feed.supportFragmentManager.findFragmentByTag("DeleteCommentDialog") == null }

        feed.list.row(2).findViewById<RecyclerView>(R.id.rvComment)!!.getChildAt(1).performLongClick()
        // The user's own reply at position 1 offers delete, and removing it leaves only the first
        // comment, both on screen and on the server.
        feed.dialogView("DeleteCommentDialog").findViewById<View>(R.id.tvDelete)!!.performClick()
        waitUntil { feed.list.row(2).comments() == listOf("小王：真美") }
        assertEquals(1, info(token, 1).getAsJsonArray("comments").size())
    }

    @Test
    fun unreadInteractionsOpenTheInteractList() {
        val other = otherUser("小王")
        call(backend, other, "moment/momentLike", "id" to 3)
        // A like and a comment from another account on moment 3 make two unread interactions,
        // which the banner counts.
        call(backend, other, "moment/momentComment", "moment_id" to 3, "content" to "早上好")
        val token = signIn(backend, "1")
        val feed = openFeed()
        val banner = feed.findViewById<View>(R.id.layoutNewMessage)!!
        waitUntil { banner.visibility == View.VISIBLE }
        assertEquals("2条新消息", feed.findViewById<TextView>(R.id.tvUnReadNum)!!.text.toString())

        banner.performClick()
        assertEquals(View.GONE, banner.visibility)
        // Opening the list hides the banner and shows the comment above the like, and the server's
        // unread count then drops to zero.
        val interact = started<MomentInteractListActivity>(feed)
        val list = interact.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(listOf("早上好", "赞了你的动态"), (0..1).map { list.row(it).text(R.id.tvContent) })
        val unread = call(backend, token, "moment/momentList", "page" to 1, "page_size" to 1)
        assertEquals(0, unread.getAsJsonObject("data").getAsJsonObject("unReadData").get("count").asInt)
    }

    @Test
    fun chosenBackgroundIsSavedAndReloaded() {
        signIn(backend, "1")
        val feed = openFeed()
        waitUntil { feed.moments.size == 3 }
        feed.findViewById<View>(R.id.topBg)!!.performClick()
        val choose = started<MomentBGActivity>(feed)
        val list = choose.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitUntil { list.adapter?.itemCount == 2 }
        // Picking the second background finishes the chooser; its url is saved on the server and
        // then reaches the locally stored user info.
        list.row(1).performClick()
        waitUntil { choose.isFinishing }
        val url = "https://example.com/moment/bg2.png"
        assertEquals(url, backend.user("1").get("background").asString)
        waitUntil { KvStore.getUserInfo()?.background == url }
    }

    @Test
    fun emptyFeedInvitesRolesIntoTheCircle() {
        val id = backend.addUser(JsonObject().apply { addProperty("nickname", "新用户") })
        val token = signIn(backend, id)
        val feed = openFeed()
        // A user with no roles in the circle gets an empty row, and tapping that row's parent
        // opens role selection for a result.
        waitUntil { feed.list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvEmptyText) != null }
        (feed.list.row(0).findViewById<TextView>(R.id.tvEmptyText)!!.parent as View).performClick()

        val request = shadowOf(feed).nextStartedActivityForResult
        val select = open(ContactsSelectActivity::class.java, request.intent)
        val list = select.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitUntil { list.adapter?.itemCount == 3 }
        select.findViewById<View>(R.id.tvConfirm)!!.performClick()
        // Confirming with nothing picked is refused; picking rows 0 and 2 joins roles 101 and 103
        // on the server.
        assertEquals("请至少选择一位好友", ShadowToast.getTextOfLatestToast())
        list.row(0).performClick()
        list.row(2).performClick()
        select.findViewById<View>(R.id.tvConfirm)!!.performClick()
        waitUntil { select.isFinishing }
        val joined = call(backend, token, "moment/roleList").getAsJsonArray("data")
            .filter { it.asJsonObject.get("joined").asInt == 1 }.map { it.asJsonObject.get("id").asInt }
        assertEquals(listOf(101, 103), joined)

        // Robolectric does not pass results between activities it built separately, so the
        // chooser's result is handed to the feed by hand; the feed then loads the joined roles'
        // two moments.
        shadowOf(feed).callOnActivityResult(request.requestCode, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        waitUntil { feed.moments.size == 2 }
        assertEquals(listOf("星野", "小柚"), feed.moments.map { it.user.nickname })
    }

    @Test
    fun postedMomentGoesToTheTopOfTheFeed() {
        val token = signIn(backend, "1")
        val feed = openFeed()
        waitUntil { feed.moments.size == 3 }
        feed.findViewById<View>(R.id.imgPost)!!.performClick()
        val post = started<MomentsPostActivity>(feed)
        post.findViewById<View>(R.id.tvSend)!!.performClick()
        // Sending an empty post is refused; a real post finishes the editor and appears at the
        // top, giving 4 moments, and the user's own list on the server grows to 2.
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast())
        post.findViewById<EditText>(R.id.etContent)!!.setText("周末去爬山")
        post.findViewById<View>(R.id.tvSend)!!.performClick()
        waitUntil { post.isFinishing && feed.moments.size == 4 }
        assertEquals("周末去爬山", feed.list.row(0).text(R.id.tvContent))
        val mine = call(backend, token, "moment/myMomentList", "page" to 1, "page_size" to 10)
        assertEquals(2, mine.getAsJsonObject("data").getAsJsonArray("list").size())
    }

    @Test
    fun failedFeedShowsErrorAndRetryLoadsIt() {
        signIn(backend, "1")
        // Nothing listens on port 1 of the loopback address, so the first load fails and the
        // status layout shows its retry hint, which stays after another half second.
        AppConfig.setServerUrl("http://127.0.0.1:1/")
        val feed = openFeed()
        val hint = { feed.findViewById<TextView>(R.id.tv_status_hint)?.takeIf { it.isShown }?.text?.toString() }
        waitUntil { hint() == "加载失败，点击重试" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("加载失败，点击重试", hint())
        // The server url is restored before the hint's parent is tapped, so the retry loads the
        // three moments and hides the status.
        AppConfig.setServerUrl(backend.url())
        (feed.findViewById<TextView>(R.id.tv_status_hint)!!.parent as View).performClick()
        waitUntil { feed.moments.size == 3 }
        assertTrue(feed.findViewById<View>(R.id.tv_status_hint)?.isShown != true)
    }

    @Test
    fun theBottomAsksForEachPageOnceAndNoneAfterTheLast() {
        // Nine more posts on top of the three already there make twelve moments: a full page 1 of
        // ten and a page 2 of two.
        val token = signIn(backend, "1")
        (1..9).forEach { call(backend, token, "moment/addMoment", "content" to "第${it}条") }
        val pages = CopyOnWriteArrayList<Int>()
        // Records the page of every ten-item list request before throwing Fail; the list is a
        // concurrent one because the handler may run off the test thread.
        backend.route("moment/momentList") { request ->
            if (request.paramInt("page_size", 0) == 10) pages += request.paramInt("page", 0)
            throw Fail(404, "")
        }
        val feed = openFeed()
        waitUntil { feed.moments.size == 10 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(!feed.findViewById<StatusLayout>(R.id.hlHint)!!.isShow())
        val scroll = feed.findViewById<NestedScrollView>(R.id.nestedScrollView)!!
        // Scrolling to the top first makes the second scrollTo a real change, so a scroll is
        // reported even if the view already sat at the bottom, which lies at the content's
        // measured height minus the 400 pixel viewport.
        val toBottom = {
            scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            scroll.layout(0, 0, 1080, 400)
            scroll.scrollTo(0, 0)
            scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - scroll.measuredHeight)
        }
        // twice before page 2 answers, then again after it, the last page
        toBottom()
        // This second call arrives while page 2 is still loading and must not ask for it again.
        toBottom()
        waitUntil { feed.moments.size == 12 }
        toBottom()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Idling and a short sleep give any stray page 3 request time to reach the server before
        // pages is checked.
        Thread.sleep(200)
        assertEquals(listOf(1, 2), pages)
        assertEquals(12, feed.moments.map { it.id }.distinct().size)
    }

    @Test
    fun aMomentAskedForAgainWhileTheListChangesUpdatesItselfOnly() {
        signIn(backend, "1")
        val feed = openFeed()
        waitUntil { feed.moments.size == 3 }
        val ids = feed.moments.map { it.id }
        // the second moment is asked for again, and the first one is deleted before the answer
        AppEvent.KeyValueEvent("change_moment_by_id", ids[1].toString()).post()
        AppEvent.KeyValueEvent("delete_moment_by_id", ids[0].toString()).post()
        // The deleted first moment is gone and the other two keep their ids and order, so the late
        // answer changed only the moment it was asked for.
        waitUntil { feed.moments.size == 2 && feed.moments.any { !it.isExpanded } }
        assertEquals(ids.drop(1), feed.moments.map { it.id })
    }
}
