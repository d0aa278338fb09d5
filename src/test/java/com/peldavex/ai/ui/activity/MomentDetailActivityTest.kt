/*
 * Drives the moment detail screen under Robolectric against a local backend started fresh for each
 * test. Each action is checked twice: once on screen, and once through a second client that
 * queries the backend directly as the same user. Tests sign in, open the screen either from a
 * plain host activity or from the user's own moment list, and then poll with waitUntil until the
 * asynchronous loads land before asserting anything.
 */
package com.peldavex.ai.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonObject
import com.peldavex.ai.R
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import adapter.MomentListAdapter

@RunWith(RobolectricTestRunner::class)
class MomentDetailActivityTest {

    /**
     * Assigned in start before any test body runs; every helper that reaches the server goes
     * through this instance.
     */
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = startBackend()
    }

    @After
    fun stop() {
        // The tracked activities are closed while the backend is still up, so no screen from one
        // test lingers into the next.
        closeActivities()
        backend.stop()
    }

    /**
     * Starts the screen through its own start method, as callers do. started then builds the
     * activity from the intent the host recorded, after asserting that the intent targets
     * MomentDetailActivity.
     */
    private fun openDetail(momentId: String): MomentDetailActivity {
        val host = host()
        MomentDetailActivity.start(host, momentId)
        return started(host)
    }

    /**
     * The non-null assertion makes a missing view fail at once instead of comparing as null.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Reads only the rows laid out as children, not the adapter data, so the result reflects what
     * is on screen. Each row is cast to a bare TextView.
     */
    private fun MomentDetailActivity.comments(): List<String> {
        val list = findViewById<RecyclerView>(R.id.recyclerView)!!
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Bypasses the app and asks the backend as the given user. The data element it returns is null
     * or JSON null once the moment is gone.
     */
    private fun info(token: String, id: Int) = call(backend, token, "moment/momentInfo", "id" to id).get("data")

    @Test
    fun ownMomentFromMyMomentsIsLikedCommentedAndDeleted() {
        val token = signIn(backend, "1")
        val host = host()
        MomentsMineActivity.start(host)
        val mine = started<MomentsMineActivity>(host)
        val mineList = mine.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Keeps the adapter's live list, so the final check sees a removal the detail screen
        // causes in this list.
        val mineMoments = (mineList.adapter as MomentListAdapter).data
        waitUntil { mineMoments.size == 1 }
        // Tapping the row makes the list screen start the detail screen, which is then built from
        // the list screen's recorded intent.
        mineList.row(0).performClick()
        val detail = started<MomentDetailActivity>(mine)
        waitUntil { detail.text(R.id.tvContent) == "今天天气不错。" }
        // The delete icon is visible for a moment the signed-in user owns; the locked-moment test
        // expects it gone.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.imgDelete)!!.visibility)

        detail.findViewById<View>(R.id.imgMore)!!.performClick()
        // Liking sits behind the more button in a popup window, and tapPopup looks the item up in
        // the latest popup.
        tapPopup(R.id.tvPraise)
        waitUntil { detail.text(R.id.tvLikeName) == "测试用户" }
        // The opened moment has id 3 on the backend; likeStatus 1 there shows the like was sent,
        // not just drawn.
        assertEquals(1, info(token, 3).asJsonObject.get("likeStatus").asInt)

        detail.findViewById<View>(R.id.layoutSend)!!.performClick()
        // The comment box is a dialog fragment found by its tag, and dialogView waits until its
        // view exists.
        val box = detail.dialogView("SendCommentDialog")
        box.findViewById<EditText>(R.id.etContent)!!.setText("第一条")
        box.findViewById<View>(R.id.tvSend)!!.performClick()
        waitUntil { detail.comments() == listOf("测试用户：第一条") }
        assertEquals(1, info(token, 3).asJsonObject.getAsJsonArray("comments").size())

        detail.findViewById<View>(R.id.imgDelete)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        // Both must hold: the detail screen closes, and the list screen drops the moment from its
        // data.
        waitUntil { detail.isFinishing && mineMoments.isEmpty() }
        assertTrue(info(token, 3).let { it == null || it.isJsonNull })
    }

    @Test
    fun lockedMomentAsksToBuyAndStaysLocked() {
        val token = signIn(backend, "1")
        val detail = openDetail("2")
        waitUntil { detail.text(R.id.tvContent) == "新学了一首曲子，想弹给你听。" }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tvLimit)!!.visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.imgDelete)!!.visibility)

        // On a locked moment, the send area raises a confirmation dialog instead of the comment
        // box; confirming it leads to the member screen.
        detail.findViewById<View>(R.id.layoutSend)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        // The wait uses peek so that it does not consume the intent read on the next line.
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(MemberActivity::class.java.name, shadowOf(detail).nextStartedActivity.component?.className)
        // No comment dialog was ever added, and the server still has zero comments on moment 2.
        assertEquals(null, detail.supportFragmentManager.findFragmentByTag("SendCommentDialog"))
        assertEquals(0, info(token, 2).asJsonObject.getAsJsonArray("comments").size())
    }

    @Test
    fun longCommentListIsFoldedUntilExpanded() {
        // A second user posts five comments on moment 1 before the screen opens, so the first load
        // sees all of them.
        val other = backend.issueToken(backend.addUser(JsonObject().apply { addProperty("nickname", "小王") }))
        (1..5).forEach { call(backend, other, "moment/momentComment", "moment_id" to 1, "content" to "第${it}条") }
        signIn(backend, "1")
        val detail = openDetail("1")
        // The list folds to three rows, starting with the first comment posted.
        waitUntil { detail.comments().size == 3 }
        assertEquals("小王：第1条", detail.comments()[0])
        val expand = detail.findViewById<View>(R.id.tvExpand)!!
        assertEquals(View.VISIBLE, expand.visibility)
        expand.performClick()
        waitUntil { detail.comments().size == 5 }
        // Expanding shows all five rows and hides the expand control.
        assertEquals(View.GONE, expand.visibility)
    }

    @Test
    fun deletedMomentShowsItsEmptyPage() {
        signIn(backend, "1")
        // The backend has no moment with this id, so the empty layout shows and the content scroll
        // view is hidden.
        val detail = openDetail("99")
        waitUntil { detail.findViewById<View>(R.id.nullLayout)!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.nestedScrollView)!!.visibility)
    }

    @Test
    fun failedDetailShowsErrorAndRetryLoadsIt() {
        signIn(backend, "1")
        // Port 1 on localhost refuses connections, so the first load fails and the status view
        // shows its retry hint.
        AppConfig.setServerUrl("http://127.0.0.1:1/")
        val detail = openDetail("1")
        waitUntil { detail.findViewById<TextView>(R.id.tv_status_hint)?.text?.toString() == "加载失败，点击重试" }
        // The real server is restored before retrying, so that the retry can succeed.
        AppConfig.setServerUrl(backend.url())
        (detail.findViewById<View>(R.id.tv_status_hint)!!.parent as View).performClick()
        waitUntil { detail.text(R.id.tvContent) == "傍晚的海边，风很温柔。" }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.layoutTwo)!!.visibility)
    }
}
