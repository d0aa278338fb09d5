/*
 * Exercises the wallet screen and the record screen against a local test backend with user "1"
 * signed in. It covers balances, the record list, top-up requests, failed loads with retry, a
 * failed second page and the record tabs. launch() calls an activity's start() helper on one
 * lazily built host and builds the real activity from the intent that helper records. rows()
 * forces a layout and reads each bound row's title, and topUp() confirms an amount in the input
 * dialog. Some tests stop the backend and restart it on the same port, turning a load into a
 * failure and then back.
 */
package com.peldavex.ai.ui.activity

import adapter.WalletRecordAdapter
import android.app.Application
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.peldavex.ai.R
import com.peldavex.ai.ask
import com.peldavex.ai.other.KvStore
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletPhoneActivityTest {

    private lateinit var backend: BackendServer
    /**
     * A getter, so the application context is fetched again on every access.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        backend = startBackend()
        backend.signIn()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Built on the first launch() call; each test gets a new test instance and so a new host.
     */
    private val host by lazy { Robolectric.buildActivity(android.app.Activity::class.java).setup().get() }

    private fun <A : android.app.Activity> launch(start: (android.app.Activity) -> Unit, type: Class<A>): A {
        start(host)
        return Robolectric.buildActivity(type, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun rows(list: RecyclerView): List<String> {
        // A forced measure and layout at 1080×1920 px binds the rows that fit on screen as
        // children. Only those rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // A row shows either a record title or a record project; children with neither view, such
        // as a load-more footer, are dropped by mapNotNull.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { it.findViewById<TextView>(R.id.tvRecordTitle) ?: it.findViewById(R.id.tvRecordProject) }
            .map { it.text.toString() }
    }

    private fun topUp(activity: WalletPhoneActivity, amount: String) {
        // Idling after the click commits the dialog fragment transaction, so the lookup by tag
        // finds it.
        activity.requireViewById<View>(R.id.ivEditBalance).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("AddMemberDialog") as DialogFragment
        dialog.requireView().requireViewById<EditText>(R.id.etInput).setText(amount)
        dialog.requireView().requireViewById<View>(R.id.tvInputConfirm).performClick()
    }

    @Test
    fun walletShowsBalanceAndRecordsATopUpRequestWithoutPaying() {
        val activity = launch({ WalletPhoneActivity.start(it) }, WalletPhoneActivity::class.java)
        val list = activity.requireViewById<RecyclerView>(R.id.rvWalletRecord)
        // The backend seeds three records for this user.
        waitUntil { list.adapter!!.itemCount >= 3 }
        assertEquals("¥128.50", activity.requireViewById<TextView>(R.id.tvBalance).text.toString())
        assertEquals("¥200.00", activity.requireViewById<TextView>(R.id.tvTotalIncome).text.toString())
        // The figures agree: 200.00 income minus 71.50 expense is 128.50.
        assertEquals("¥71.50", activity.requireViewById<TextView>(R.id.tvTotalExpense).text.toString())
        assertEquals(listOf("支出", "支出", "收入"), rows(list))
        // the list came within 400 ms: the loading view posted at its start stays away
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(activity.requireViewById<StatusLayout>(R.id.hlHint).isShow())

        topUp(activity, "0")
        topUp(activity, "50")
        // A fourth row titled "充值申请" at the top shows the accepted request reached the list.
        waitUntil { list.adapter!!.itemCount >= 4 && rows(list).first() == "充值申请" }
        // the "0" was refused: only the request for 50 is recorded
        val request = backend.user("1").getAsJsonArray("topUps").single().asJsonObject
        assertEquals("50", request.get("amount").asString)
        assertEquals("unpaid", request.get("status").asString)
        // The request is recorded as unpaid, so the balance stays at 128.50 both on screen and on
        // the backend.
        assertEquals("¥128.50", activity.requireViewById<TextView>(R.id.tvBalance).text.toString())
        assertEquals("128.50", backend.user("1").getAsJsonObject("wallet").get("balance").asString)
    }

    @Test
    fun failedLoadShowsRetryThatReloadsTheList() {
        // The port is kept so the restarted server answers at the same address the app already
        // uses.
        val port = java.net.URI(backend.url()).port
        backend.stop()
        val activity = launch({ WalletPhoneActivity.start(it) }, WalletPhoneActivity::class.java)
        val status = activity.requireViewById<StatusLayout>(R.id.hlHint)
        // Waits for the error state: the layout is shown but not complete, and its loading spinner
        // is gone.
        waitUntil { status.isShow() && !status.isComplete() && status.requireViewById<View>(R.id.pb_status_loading).visibility == View.GONE }

        backend = BackendServer.start(port)
        // The restarted server gets a newly issued token for user "1", stored so the retry is made
        // as that user.
        KvStore.setToken(backend.issueToken("1"))
        // The status layout's last child is clicked as its retry control.
        status.getChildAt(status.childCount - 1).performClick()
        val list = activity.requireViewById<RecyclerView>(R.id.rvWalletRecord)
        waitUntil { list.adapter!!.itemCount >= 3 }
        assertEquals(false, status.isShow())
    }

    @Test
    fun aLaterPageThatFailedLoadsOnRetry() {
        // 18 top-up requests and the 3 seeded rows: a full first page of 20, and one row on page 2
        fun fill() = repeat(18) { backend.ask("forum_chat/rechargeBalance", KvStore.getToken(), "balance" to 1) }
        fill()
        val activity = launch({ WalletPhoneActivity.start(it) }, WalletPhoneActivity::class.java)
        val list = activity.requireViewById<RecyclerView>(R.id.rvWalletRecord)
        val adapter = list.adapter as WalletRecordAdapter
        // 20 rows means the first page is full and no more were loaded.
        waitUntil { adapter.data.size == 20 }

        val port = java.net.URI(backend.url()).port
        backend.stop()
        // Scrolling to the end and laying out binds the load-more footer. That requests page 2
        // while the server is down.
        list.scrollToPosition(adapter.itemCount - 1)
        rows(list)
        waitUntil { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }

        backend = BackendServer.start(port)
        KvStore.setToken(backend.issueToken("1"))
        // The restarted server is filled again so that page 2 holds the 21st row.
        fill()
        rows(list)
        // The last adapter position is the load-more footer in its failed state; clicking it
        // retries page 2.
        list.findViewHolderForAdapterPosition(adapter.itemCount - 1)!!.itemView.performClick()
        waitUntil { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(21, adapter.data.size)
        // The single row on page 2 must be a seeded income row, not one of the top-up requests.
        assertEquals("收入", adapter.data.last().type_dec)
    }

    @Test
    fun recordTabsListTheirOwnRecords() {
        val activity = launch({ RecordActivity.start(it) }, RecordActivity::class.java)
        val pager = activity.requireViewById<androidx.viewpager.widget.ViewPager>(R.id.vpPager)
        // Read again on each call, because switching tabs changes which fragment's list is
        // current.
        fun page() = (pager.adapter as base.FragmentPageAdapter<*>).getItem(pager.currentItem).requireView()
            .requireViewById<RecyclerView>(R.id.rvRecord)
        waitUntil { page().adapter!!.itemCount >= 3 }
        assertEquals(listOf("每日签到", "解锁剧情", "邀请好友"), rows(page()))

        activity.requireViewById<View>(R.id.tvMember).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        waitUntil { page().adapter!!.itemCount >= 2 }
        // The member tab lists its own records, and the chosen tab's text turns to #191A1C.
        assertEquals(listOf("Pro 月卡", "体验卡"), rows(page()))
        assertEquals(Color.parseColor("#191A1C"), activity.requireViewById<TextView>(R.id.tvMember).currentTextColor)
    }
}
