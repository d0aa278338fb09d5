/*
 * Opens the detail screen of seeded post 12 and checks its comments against the local backend. The
 * main test covers loading comments, expanding answers, writing, answering and deleting a comment.
 * The other tests check that another user's comment offers no delete, and that a failed first page
 * shows an error whose retry loads the comments. `open` replays the intent that the screen's start
 * helper builds for a hand-made post item. The extension helpers find the comment list, its rows
 * and the comment dialogs by their fragment tags, and `send` types into the send dialog and taps
 * send. Each step is confirmed by reading the same data back from the backend.
 */
package com.peldavex.ai.ui.activity

import adapters.CommentAdapter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.ask
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.http.api.ForumListApi
import com.peldavex.ai.saveScreen
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForumDetailActivityTest {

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
     * A plain host activity exists only to call start; the post item is built by hand with an id,
     * a zero creation time, the comment count as text and the author's nickname, while the
     * comments themselves come from the backend.
     */
    private fun open(postId: Int, comments: String, author: String): ForumDetailActivity {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val item = ForumListApi.MomentItem(id = postId, create_time = 0, forum_comment_count = comments,
            userInfo = ForumListApi.MomentUserInfo(nickname = author))
        ForumDetailActivity.start(host, item, author)
        return Robolectric.buildActivity(ForumDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * The comment list, which is separate from the recyclerView that holds the single post row.
     */
    private fun ForumDetailActivity.comments() = findViewById<RecyclerView>(R.id.recyclerViewContent)!!

    /**
     * Only laid-out rows have a view holder, so a position that is off screen fails the test at
     * the not-null assertion.
     */
    private fun ForumDetailActivity.row(position: Int): View =
        comments().findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Dialog fragments are shown through the fragment manager after a delay, so this waits until
     * the fragment with this tag exists and has created its view.
     */
    private fun ForumDetailActivity.dialog(tag: String): DialogFragment {
        waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /**
     * Needs the send dialog to be open or opening; each call replaces the text and taps send once.
     */
    private fun ForumDetailActivity.send(text: String) {
        val dialog = dialog("SendCommentDialog").requireView()
        dialog.findViewById<EditText>(R.id.etContent)!!.setText(text)
        dialog.findViewById<View>(R.id.tvSend)!!.performClick()
    }

    @Test
    fun commentsShowAndCanBeExpandedWrittenAnsweredAndDeleted() {
        val activity = open(12, "5", "星野")
        val adapter = activity.comments().adapter as CommentAdapter
        // Two first-level comments come with the first page, while the count text shows all 5
        // comments, answers included.
        waitUntil { adapter.data.size == 2 }
        assertEquals("全部评论（5）", activity.findViewById<TextView>(R.id.tvCount)!!.text.toString())
        // newest first: the user's question with the first of its two answers, then 阿澈's comment
        assertEquals("新盆是什么材质的？", adapter.data[0].content)
        // Only one of the question's two answers comes with the first page.
        assertEquals(1, adapter.data[0].child.size)
        // the post is the row above the comments; liking it is counted
        val post = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals(1, post.adapter!!.itemCount)
        post.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgLike)!!.performClick()
        // The like is checked only by what the backend stored, so the wait polls the server.
        waitUntil { backend.ask("forum/detail", token, "id" to 12).asJsonObject.get("is_like").asInt == 1 }

        // expanding brings the other answer, once
        activity.row(0).findViewById<View>(R.id.tvExpand)!!.performClick()
        // Expanding appends the second answer, so child grows from 1 to 2, in the order the next
        // check shows.
        waitUntil { adapter.data[0].child.size == 2 }
        assertEquals(listOf("看起来像陶土盆。", "是陶土的，透气。"), adapter.data[0].child.map { it.content })

        // an empty comment is refused by the server and nothing is stored
        activity.findViewById<View>(R.id.layoutSend)!!.performClick()
        // Text made only of spaces is sent as it stands, and the refusal comes back from the
        // server as a toast.
        activity.send("  ")
        waitUntil { ShadowToast.getTextOfLatestToast() == "评论内容不能为空" }
        // The total stays at 5, so the refused comment was not stored.
        assertEquals(5, backend.ask("forum_comment/first", token, "relation_id" to 12).asJsonObject.get("total_comment").asInt)

        // a first-level comment goes to the top of the list and into the count
        activity.send("我也想养一盆")
        // The new comment takes the list from 2 rows to 3 and the count from 5 to 6.
        waitUntil { adapter.data.size == 3 && activity.findViewById<TextView>(R.id.tvCount)!!.text.contains("6") }
        assertEquals("我也想养一盆", adapter.data[0].content)
        assertEquals(6, backend.ask("forum_comment/first", token, "relation_id" to 12).asJsonObject.get("total_comment").asInt)

        // a tap on 阿澈's comment answers it
        activity.row(2).performClick()
        val hint = activity.dialog("SendCommentDialog").requireView().findViewById<EditText>(R.id.etContent)!!.hint
        assertEquals("回复 阿澈", hint.toString())
        activity.send("同意")
        // The reply joins that comment's children in the adapter; the next query checks that the
        // server stored it under the comment's id.
        waitUntil { adapter.data[2].child.any { it.content == "同意" } }
        val replies = backend.ask("forum_comment/child", token, "pid" to adapter.data[2].id).asJsonObject.getAsJsonArray("dataListItems")
        assertTrue(replies.any { it.asJsonObject.get("content").asString == "同意" })
        saveScreen(activity.window.decorView, "forum-detail")

        // a long press on the user's own comment shows it and deletes it
        activity.row(0).performLongClick()
        val delete = activity.dialog("DeleteCommentDialog").requireView()
        assertEquals("我也想养一盆", delete.findViewById<TextView>(R.id.tvContent)!!.text.toString())
        delete.findViewById<View>(R.id.tvDelete)!!.performClick()
        // Deleting it takes the list back from 3 rows to 2.
        waitUntil { adapter.data.size == 2 }
        val left = backend.ask("forum_comment/first", token, "relation_id" to 12).asJsonObject.getAsJsonArray("data_list")
        assertFalse(left.any { it.asJsonObject.get("content").asString == "我也想养一盆" })
    }

    @Test
    fun anotherUsersCommentOffersNoDelete() {
        val activity = open(12, "5", "星野")
        val adapter = activity.comments().adapter as CommentAdapter
        waitUntil { adapter.data.size == 2 }
        // Position 1 is another user's comment: the dialog still opens to show its text, but the
        // delete button is hidden.
        activity.row(1).performLongClick()
        val dialog = activity.dialog("DeleteCommentDialog").requireView()
        assertEquals("绿萝长得真好！", dialog.findViewById<TextView>(R.id.tvContent)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvDelete)!!.visibility)
    }

    @Test
    fun aFailedFirstCommentPageShowsTheErrorAndItsRetryLoadsTheComments() {
        // Set before the screen opens, so the very first comment page fails.
        AppConfig.setServerUrl("http://127.0.0.1:1/")
        val activity = open(12, "5", "星野")
        // Returns the status hint text only while it is on screen, and null otherwise.
        val hint = { activity.findViewById<TextView>(R.id.tv_status_hint)?.takeIf { it.isShown }?.text?.toString() }
        waitUntil { hint() == "加载失败，点击重试" }
        // the loading state posted at the start does not cover the error, nor the comments once loaded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("加载失败，点击重试", hint())
        AppConfig.setServerUrl(backend.url())
        (activity.findViewById<TextView>(R.id.tv_status_hint)!!.parent as View).performClick()
        waitUntil { (activity.comments().adapter as CommentAdapter).data.size == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(null, hint())
    }
}
