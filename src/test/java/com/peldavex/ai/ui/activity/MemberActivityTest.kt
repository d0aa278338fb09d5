/*
 * Tests the membership screen and its payment flow under Robolectric against a local backend,
 * signed in as user 1. open starts MemberActivity from a host activity, builds it from the
 * recorded intent and waits for the tiers to show. payDialogConfirm checks and confirms the price
 * dialog, and orders reads what the backend stored. Without ShadowWeChat an order is created but
 * payment never completes. With it, sendReq only records the request, and weChatAnswers feeds a
 * chosen PayResp back through WXPayEntryActivity. ShadowWeChat.requests is shared across tests, so
 * start clears it.
 */
package com.peldavex.ai.ui.activity

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import base.BaseDialog
import com.google.gson.JsonArray
import com.peldavex.ai.R
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.ui.dialog.PaySucceedDialog
import com.peldavex.ai.ui.fragment.VIPFragment
import com.peldavex.ai.util.BuyMessageDialogUtils
import com.peldavex.ai.waitUntil
import com.peldavex.ai.widget.StatusLayout
import com.mirivex.babyo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Plays WeChat in the tests: it takes every request, and hands back the result that the test put into the
 * intent that starts WXPayEntryActivity. Only these tests can make a payment succeed.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
class ShadowWeChat {
    /**
     * The list sits in the companion so every shadow instance and the tests see the same list.
     */
    companion object {
        /** what the app asked WeChat to pay */
        val requests = mutableListOf<BaseReq>()
    }

    /**
     * Returns the result of MutableList.add, which is true, so the app takes each send as
     * accepted.
     */
    @Implementation
    fun sendReq(request: BaseReq): Boolean = requests.add(request)

    @Implementation
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean {
        // The PayResp is rebuilt from the extras that weChatAnswers wrote with toBundle, so the
        // errCode the test chose reaches the app's handler.
        handler.onResp(PayResp(intent.extras))
        return true
    }
}

// The WeChat SDK's classes lack the stack map frames a JVM verifier asks for; instrumented, they get them.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class MemberActivityTest {

    private lateinit var backend: BackendServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        backend = startBackend()
        backend.signIn()
        ShadowWeChat.requests.clear()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Built lazily, once per test instance, and used as the context that starts MemberActivity so
     * that its shadow records the intent.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * The default start opens the screen directly; the WeChat test passes a lambda that reaches it
     * through the membership offer instead.
     */
    private fun open(start: () -> Unit = { MemberActivity.start(host) }): MemberActivity {
        start()
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(MemberActivity::class.java, intent).setup().get()
        // linear1 turning visible is the sign that the tiers have loaded; returning earlier would
        // make the price checks race the request.
        waitUntil { activity.requireViewById<View>(R.id.linear1).visibility == View.VISIBLE }
        return activity
    }

    /**
     * An absent orders array reads as empty, so counts work before the first order exists.
     */
    private fun orders(): JsonArray = backend.user("1").getAsJsonArray("orders") ?: JsonArray()

    private fun text(view: View, id: Int) = view.requireViewById<TextView>(id).text.toString()

    private fun payDialogConfirm(price: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(price, dialog.requireViewById<TextView>(R.id.tvPayDialogPrice).text.toString())
        dialog.requireViewById<View>(R.id.tvPayDialogConfirm).performClick()
    }

    @Test
    fun buyingAProPriceMakesAnUnpaidOrderAndGrantsNothing() {
        val activity = open()
        // the tiers came within 400 ms: the loading state posted at the request's start stays away
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(activity.requireViewById<StatusLayout>(R.id.hlHint).isShow())
        val root = activity.window.decorView
        assertEquals("58.00", text(root, R.id.tvPayPrice))
        assertEquals(4, activity.requireViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertTrue(text(root, R.id.tvUltraTime).startsWith("限时优惠 0天9时"))
        assertEquals("优惠已结束", text(root, R.id.tvExperienceTime))

        // Pro switches the price to 30.00 and its second price row to 78.00; the price list is
        // laid out first so that position 1 has a view holder.
        activity.requireViewById<View>(R.id.tvPro).performClick()
        assertEquals("30.00", text(root, R.id.tvPayPrice))
        val prices = activity.requireViewById<RecyclerView>(R.id.recyclerViewPrice)
        prices.measure(0, 0)
        prices.layout(0, 0, 1080, 600)
        prices.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("78.00", text(root, R.id.tvPayPrice))

        activity.requireViewById<View>(R.id.btnCommit).performClick()
        payDialogConfirm("¥78.00")
        // Without the WeChat shadow the payment cannot complete: the server keeps one unpaid order
        // for category 12 at 78.00, grants no membership, and the pay dialog stays up.
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成，订单未支付" }
        val order = orders().single().asJsonObject
        assertEquals("12", order.get("category_id").asString)
        assertEquals("78.00", order.get("price").asString)
        assertEquals("unpaid", order.get("status").asString)
        assertNull(backend.user("1").get("memberStatus"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun memberTabShowsAndChargesTheSameExperiencePrice() {
        val activity = open()
        val fragment = VIPFragment()
        // commitNow puts VIPFragment over the activity's content at once, so its view exists when
        // requireView is called.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        waitUntil { root.requireViewById<View>(R.id.linear1).visibility == View.VISIBLE }

        root.requireViewById<View>(R.id.tvExperience).performClick()
        assertEquals("¥6.00", text(root, R.id.experiencePrice))
        assertEquals(View.VISIBLE, root.requireViewById<View>(R.id.layoutCommit).visibility)
        root.requireViewById<View>(R.id.layoutCommit).performClick()
        // The member tab charges the same ¥6.00 it shows, and the server records it as a
        // daily_card order of category 31.
        payDialogConfirm("¥6.00")
        waitUntil { orders().size() == 1 }
        val order = orders().single().asJsonObject
        assertEquals("daily_card", order.get("kind").asString)
        assertEquals("31", order.get("category_id").asString)
        assertEquals("unpaid", order.get("status").asString)
    }

    /**
     * Encodes a PayResp with the given errCode into the intent's extras and runs
     * WXPayEntryActivity on it; under ShadowWeChat, that activity hands the response to the app.
     */
    private fun weChatAnswers(errCode: Int): WXPayEntryActivity {
        val intent = Intent(app, WXPayEntryActivity::class.java)
        intent.putExtras(android.os.Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) })
        return Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
    }

    @Test
    @Config(shadows = [ShadowWeChat::class])
    fun weChatReportsThePaymentPaid() {
        // a members-only feature offers membership; its callback runs once the membership is paid
        var unlocked = false
        // Confirming the offer dialog starts MemberActivity from host, so open finds its intent
        // just as it does for the default start.
        val activity = open {
            BuyMessageDialogUtils.show(host, object : BuyMessageDialogUtils.Callback {
                override fun onSuccess() {
                    unlocked = true
                }
            }, "15", "m1")
            val offer = ShadowDialog.getLatestDialog()
            assertEquals("评论此动态需要开通会员", offer.requireViewById<TextView>(R.id.tv_message_message).text.toString())
            offer.requireViewById<View>(R.id.tv_ui_confirm).performClick()
        }
        activity.requireViewById<View>(R.id.btnCommit).performClick()
        payDialogConfirm("¥58.00")
        // One recorded request means the app handed the order to WeChat, and at that point the
        // backend holds one order.
        waitUntil { ShadowWeChat.requests.size == 1 }
        assertEquals(1, orders().size())
        val payDialog = ShadowDialog.getLatestDialog()

        // errCode 0 is the SDK's success code, and the entry screen finishes straight after
        // handling it.
        val entry = weChatAnswers(0)
        assertTrue(entry.isFinishing)
        // A new latest dialog means the success dialog has replaced the pay dialog.
        waitUntil { ShadowDialog.getLatestDialog() != payDialog }
        assertFalse(payDialog.isShowing)
        val success = ShadowDialog.getLatestDialog()
        assertEquals("支付成功", success.requireViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("您已开通 Ultra 会员", success.requireViewById<TextView>(R.id.tvContent).text.toString())
        // The success path runs the callback given to BuyMessageDialogUtils, which is how the
        // members-only feature learns it is unlocked.
        assertTrue(unlocked)
        success.requireViewById<View>(R.id.tvBtnConfirm).performClick()
        assertFalse(success.isShowing)
        // the server heard of no payment: the order stays unpaid and no membership is granted
        assertEquals("unpaid", orders().single().asJsonObject.get("status").asString)
        assertNull(backend.user("1").get("memberStatus"))
    }

    @Test
    fun paySucceedConfirmRunsTheCallersFollowUp() {
        var confirmed: BaseDialog? = null
        val builder = PaySucceedDialog.PaySucceedBuilder(host)
            .setTitleText("支付成功")
            .setListener(object : PaySucceedDialog.PaySucceedListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    confirmed = dialog
                }
            })
        builder.show()
        builder.findViewById<View>(R.id.tvBtnConfirm)!!.performClick()
        // Confirm passes the builder's own dialog to the listener and then dismisses it.
        assertEquals(builder.getDialog(), confirmed)
        assertFalse(builder.isShowing())
    }

    @Test
    @Config(shadows = [ShadowWeChat::class])
    fun cancelledInWeChatKeepsThePayDialog() {
        val activity = open()
        activity.requireViewById<View>(R.id.tvExperience).performClick()
        activity.requireViewById<View>(R.id.layoutCommit).performClick()
        payDialogConfirm("¥6.00")
        waitUntil { ShadowWeChat.requests.size == 1 }
        val payDialog = ShadowDialog.getLatestDialog()

        // A user cancel finishes the entry screen and shows the cancelled toast, while the pay
        // dialog stays open and remains the latest dialog.
        assertTrue(weChatAnswers(com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing)
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast())
        assertTrue(payDialog.isShowing)
        assertEquals(payDialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun notSignedInTheOrderIsRefused() {
        // An empty token counts as signed out: the order request is refused with the sign-in
        // toast, and the server records no order.
        KvStore.setToken("")
        val activity = open()
        activity.requireViewById<View>(R.id.btnCommit).performClick()
        payDialogConfirm("¥58.00")
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertTrue(orders().size() == 0)
    }
}
