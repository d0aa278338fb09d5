/*
 * Runs the voice call screens, CallActivity and CallOldActivity, and the incoming call overlay
 * against a local backend as user 1. Calls are started through CallActivity.start with a lifecycle
 * owner held in RESUMED. Each screen is built from the intent the application started, and driven
 * through RTCRoom with receiveBinaryMessage and tokenWillExpire. Results are checked on screen, in
 * the call records fetched by a direct OkHttp POST, and in the backend's call_seconds. Every
 * controller opened is destroyed after the test, and the call helper and RTC engine are reset
 * before the backend stops, so no call carries over.
 */
package com.peldavex.ai.ui.activity

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.Fail
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.peldavex.ai.R
import com.peldavex.ai.ask
import com.peldavex.ai.call.ActiveCallHelper
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.event.flow.FlowEventBus
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.saveScreen
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.RTCRoom
import kotlinx.coroutines.flow.SharedFlow
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallActivityTest {

    private lateinit var backend: BackendServer
    private lateinit var token: String
    /**
     * Each controller built is recorded so stop can destroy it even when a test fails partway.
     */
    private val opened = ArrayList<ActivityController<*>>()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * An owner fixed in RESUMED, so observers registered with it are active at once; createUnsafe
     * skips the main-thread checks.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    @Before
    fun start() {
        backend = startBackend()
        token = backend.issueToken("1")
        // The token and a user with id 1 are stored before any screen opens, so the app and the
        // direct POSTs act as the same user.
        KvStore.setToken(token)
        KvStore.saveUserInfo(UserInfoApi.Bean(id = "1"))
    }

    @After
    fun stop() {
        opened.forEach { it.destroy() }
        // Clears shared call state in the helper and destroys the engine, so the next test starts
        // without a call.
        ActiveCallHelper.reset()
        RTCEngine.destroyRTCEngine()
        backend.stop()
    }

    /** Starts a call the way its callers do and opens the screen it leads to, joined to the room. */
    private fun openCall(aiId: String = "101"): CallActivity {
        CallActivity.start(app, owner, null, aiId, aiId, "小柚", null)
        // The start request completes later, so the started intent is waited for before the
        // activity is built from it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(CallActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            .also { opened += it }.get()
        // Hidden loading marks the screen as joined; before that, room() would find no room.
        waitUntil { activity.findViewById<View>(R.id.tvLoading)!!.visibility == View.GONE }
        return activity
    }

    /**
     * Looks up the joined room by the intent's room_id; the !! fails the test if the screen has
     * not joined.
     */
    private fun CallActivity.room() = RTCRoom.joined(intent.getStringExtra("room_id"))!!

    private fun CallActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Parses the hh:mm:ss timer into seconds, e.g. 00:04:58 gives 0*3600 + 4*60 + 58 = 298.
     */
    private fun CallActivity.secondsShown() = text(R.id.tvTime).split(":").map { it.toLong() }.let { (h, m, s) -> h * 3600 + m * 60 + s }

    /**
     * Frame layout: a 4-byte mark, then the payload length as a 4-byte int, then the UTF-8 JSON, 8
     * + n bytes in all; ByteBuffer writes both ints big-endian.
     */
    private fun subtitleFrame(json: String): ByteArray {
        val payload = json.toByteArray(Charsets.UTF_8)
        return ByteBuffer.allocate(8 + payload.size).putInt(0x73756276).putInt(payload.size).put(payload).array()
    }

    /** The user's call records in the stand-in, newest first. */
    private fun records(): List<JsonObject> =
        post("Call/voice_call_record", "page" to "0", "page_size" to "50").getAsJsonArray("data").map { it.asJsonObject }

    /**
     * Posts the form straight to the backend with the test's token, bypassing the app, and parses
     * the body as one JSON object; use closes the response.
     */
    private fun post(path: String, vararg params: Pair<String, String>): JsonObject {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(backend.url() + path).header("token", token).post(form).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    private fun callSecondsLeft() = backend.user("1").get("call_seconds").asLong

    @Test
    fun callJoinsShowsSubtitlesSendsTextAndHangsUp() {
        val activity = openCall()
        val room = activity.room()
        // The RTC user id is the room id with the user id 1 appended.
        assertEquals(activity.intent.getStringExtra("room_id") + "1", room.userId)
        assertTrue(activity.findViewById<View>(R.id.sllBtnRule)!!.isVisible)
        // The countdown starts from the user's 300 seconds; a few seconds may pass while joining,
        // hence the range 290..300.
        assertTrue(activity.secondsShown() in 290..300)

        // The user's final sentence waits for the AI's answer; the AI's subtitle is shown and ends the wait.
        room.receiveBinaryMessage(room.userId, subtitleFrame("""{"data":[{"userId":"${room.userId}","text":"你好","isFinal":true,"isPlaying":true}]}"""))
        // After the user's final sentence, the progress view shows while the answer is awaited.
        waitUntil { activity.findViewById<View>(R.id.pbStatusProgress)!!.isVisible }
        room.receiveBinaryMessage("ai_101", subtitleFrame("""{"data":[{"userId":"ai_101","text":"你好呀，今天过得怎么样？"}]}"""))
        waitUntil { activity.text(R.id.tvContent) == "你好呀，今天过得怎么样？" }
        assertFalse(activity.findViewById<View>(R.id.pbStatusProgress)!!.isVisible)
        assertTrue(activity.findViewById<View>(R.id.volumeResponseView)!!.isVisible)
        // A binary message without the subtitle mark is not a subtitle.
        room.receiveBinaryMessage("ai_101", "not a subtitle frame".toByteArray())
        // The main looper is drained so the frame without the mark has been handled before the
        // text is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("你好呀，今天过得怎么样？", activity.text(R.id.tvContent))

        // Text mode: blanks cannot be sent, typed text goes to the AI of the room.
        activity.findViewById<View>(R.id.dtvBtnToggleKeyboardMode)!!.performClick()
        assertTrue(activity.findViewById<View>(R.id.llInputLayout)!!.isVisible)
        activity.findViewById<View>(R.id.stvInputContent)!!.performClick()
        val input = ShadowDialog.getLatestDialog()
        // Whitespace alone leaves send disabled.
        input.findViewById<EditText>(R.id.edtInput)!!.setText("   ")
        assertFalse(input.findViewById<View>(R.id.ivBtnSend)!!.isEnabled)
        input.findViewById<EditText>(R.id.edtInput)!!.setText("晚安")
        // Typed text mirrors into the screen's input field, which is emptied again once the text
        // is sent.
        assertEquals("晚安", activity.text(R.id.stvInputContent))
        input.findViewById<View>(R.id.ivBtnSend)!!.performClick()
        waitUntil { activity.text(R.id.tvContent) == "晚安" }
        assertEquals("", activity.text(R.id.stvInputContent))
        saveScreen(activity.window.decorView, "call-activity")

        activity.findViewById<View>(R.id.ivBtnHandUp)!!.performClick()
        // Hanging up only takes effect after the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        waitUntil { activity.isFinishing }
        // The finished screen has left the room.
        assertNull(RTCRoom.joined(room.roomId))
        val record = records().single()
        assertEquals("101", record["ai_id"].asString)
        // In these tests, hanging up and running out of time both give status 2, while a call
        // still going on shows 1.
        assertEquals("2", record["status"].asString)
        assertEquals("晚安", record.getAsJsonArray("texts").single().asString)
        // Billing: the seconds left equal 300 minus the record's use_seconds, e.g. 300 - 12 = 288.
        assertEquals(300 - record["use_seconds"].asLong, callSecondsLeft())
        @Suppress("UNCHECKED_CAST")
        val sticky = (FlowEventBus.stickyEvents as SharedFlow<Any>).replayCache
        assertTrue(sticky.contains(AppEvent.ChangeChatCallEvent("101", 1)))
    }

    @Test
    fun countdownRunningOutEndsAndBillsTheCall() {
        // Three seconds left: advancing the main looper 4 seconds runs the countdown out without
        // any click.
        backend.user("1").addProperty("call_seconds", 3)
        val activity = openCall("102")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        waitUntil { activity.isFinishing }
        assertEquals("00:00:00", activity.text(R.id.tvTime))
        val record = records().single()
        assertEquals("102", record["ai_id"].asString)
        assertEquals("2", record["status"].asString)
        // The backend bills only the seconds used, e.g. use_seconds 3 leaves 3 - 3 = 0.
        assertEquals(3 - record["use_seconds"].asLong, callSecondsLeft())
    }

    @Test
    fun buyingMinutesAnswersUnpaidAndTheCallGoesOnWithTheTimeLeft() {
        val activity = openCall()
        val room = activity.room()
        // The token the screen joined with, compared later to detect renewal.
        val joinedWith = room.token
        activity.findViewById<View>(R.id.tvBtnRecharge)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tvBtnBuyCall)!!.performClick()
        // An unfinished payment is answered with a toast; the dialog stays open and no seconds are
        // added.
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成，未购买通话时长" }
        assertTrue(dialog.isShowing)
        assertEquals(300L, callSecondsLeft())

        // Going on with the call: the countdown restarts from the time the server says is left, on a new token.
        dialog.findViewById<View>(R.id.tv_ui_cancel)!!.performClick()
        // The rule view hides as soon as the dialog is cancelled and shows again only after the
        // renewed token arrives.
        assertFalse(activity.findViewById<View>(R.id.sllBtnRule)!!.isVisible)
        waitUntil { room.token != joinedWith }
        assertTrue(activity.findViewById<View>(R.id.sllBtnRule)!!.isVisible)
        assertTrue(activity.secondsShown() in 290..300)
        assertFalse(activity.isFinishing)

        // The service's warning that the token runs out renews it again.
        val renewed = room.token
        // Simulates the service's expiry warning on the joined room.
        room.tokenWillExpire()
        waitUntil { room.token != renewed }
        // The call is still going on, so its single record keeps status 1.
        assertEquals("1", records().single()["status"].asString)
    }

    @Test
    fun noCallTimeLeftRefusesTheCall() {
        // With zero seconds, start must only show a toast: no screen is started and no record is
        // created.
        backend.user("1").addProperty("call_seconds", 0)
        CallActivity.start(app, owner, null, "101", "101", "小柚", null)
        waitUntil { ShadowToast.getTextOfLatestToast() == "通话时长已用完，请先购买通话时长" }
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(records().isEmpty())
    }

    @Test
    fun incomingAiCallIsRefusedOrMissed() {
        // A plain host activity, used to show that the overlay attaches to the current screen.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { opened += it }.get()
        // Pushes call info with a 2-second delay, advances the looper those 2 seconds, then waits
        // for the overlay's name view in the host.
        fun ring(aiId: String, timeoutSeconds: Int) {
            ActiveCallHelper.onIncomingCallInfo(UserInfoApi.Bean(id = "1", aiId = aiId, delaySeconds = 2, timeoutSeconds = timeoutSeconds))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            waitUntil { host.findViewById<View>(R.id.tvCallOverlayName) != null }
        }

        ring("101", 30)
        assertEquals("小柚", host.findViewById<TextView>(R.id.tvCallOverlayName)!!.text.toString())
        host.findViewById<View>(R.id.tvCallOverlayReject)!!.performClick()
        // Rejecting removes the overlay at once.
        assertNull(host.findViewById(R.id.tvCallOverlayName))
        waitUntil { records().isNotEmpty() }
        // A refused call is recorded for ai 101 with status 3 and type 2.
        assertEquals(listOf("101", "3", "2"), records().single().let { listOf(it["ai_id"].asString, it["status"].asString, it["type"].asString) })

        // With a 5-second timeout and no answer, advancing 5 seconds removes the overlay, and the
        // missed call is recorded with status 4.
        ring("102", 5)
        assertEquals("阿澈", host.findViewById<TextView>(R.id.tvCallOverlayName)!!.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(host.findViewById(R.id.tvCallOverlayName))
        waitUntil { records().size == 2 }
        // Records are listed newest first, so the missed call is at index 0.
        assertEquals("4", records().first()["status"].asString)
    }

    @Test
    fun anAiAllowedToCallRingsAfterTheUserInfoRefreshAndAcceptingOpensTheCall() {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { opened += it }.get()
        // The backend allows AI 102 to call; the app learns of it only through refreshUser, and
        // the overlay may take up to 10 seconds.
        backend.ask("ai/setAiActiveCallStatus", token, "id" to "102", "active_call_status" to "1")
        KvStore.refreshUser()
        waitUntil(10000) { host.findViewById<View>(R.id.tvCallOverlayName) != null }
        assertEquals("阿澈", host.findViewById<TextView>(R.id.tvCallOverlayName)!!.text.toString())
        host.findViewById<View>(R.id.tvCallOverlayAccept)!!.performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val call = shadowOf(app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, call.component?.className)
        assertEquals("102", call.getStringExtra("id"))
        // Accepting hands the call screen the AI id and a non-empty room token.
        assertNotEquals("", call.getStringExtra("room_token"))
    }

    @Test
    fun olderCallScreenBillsTheRoomRenewsTokensAndHangsUp() {
        // The older screen takes the room details from its caller, so the call is first created
        // directly through the backend.
        val room = post("Call/start_voice_call", "ai_id" to "101").getAsJsonObject("data")
        val roomId = room["room_id"].asString
        CallOldActivity.start(app, "101", room["room_token"].asString, roomId, room["app_id"].asString, null, "小柚", null)
        val controller = Robolectric.buildActivity(CallOldActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        opened += controller
        val activity = controller.get()
        // Once the timer reads 00:01:00, the screen has finished loading.
        waitUntil { activity.findViewById<TextView>(R.id.tvTime)!!.text.toString() == "00:01:00" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvLoading)!!.visibility)

        // Each renewal sends the token in use, so a second renewal works as well as the first.
        val rtcRoom = RTCRoom.joined(roomId)!!
        // Renews twice, waiting each time for a token different from the one before.
        for (i in 1..2) {
            val before = rtcRoom.token
            rtcRoom.tokenWillExpire()
            waitUntil { rtcRoom.token != before }
        }

        // The dialog empties its field once the text is sent, and that turns send off.
        activity.findViewById<View>(R.id.dtvBtnToggleKeyboardMode)!!.performClick()
        activity.findViewById<View>(R.id.stvInputContent)!!.performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.edtInput)!!.setText("晚安")
        input.findViewById<View>(R.id.ivBtnSend)!!.performClick()
        waitUntil { activity.findViewById<TextView>(R.id.tvContent)!!.text.toString() == "晚安" }
        // The send view of the older screen is disabled once the text is sent.
        assertFalse(activity.findViewById<View>(R.id.ivBtnSend)!!.isEnabled)

        activity.findViewById<View>(R.id.ivBtnHandUp)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        waitUntil { activity.isFinishing }
        assertNull(RTCRoom.joined(roomId))
        // Hanging up marks the call's single record with status 2.
        assertEquals("2", records().single()["status"].asString)
    }

    @Test
    fun olderCallScreenHungUpBeforeTheCallStartedPostsNoCallLength() {
        val lengths = ArrayList<Long>()
        // Collects every call length posted while the owner is RESUMED, which it always is here.
        FlowEventBus.observeEvent<AppEvent.ChangeChatCallEvent>(owner, Lifecycle.State.RESUMED) { lengths += it.duration }
        // The service refuses to start the call, and the user leaves.
        backend.route("Call/start") { throw Fail(500, "通话服务繁忙") }
        // The room is still created; only the later call start fails with a 500.
        val room = post("Call/start_voice_call", "ai_id" to "101").getAsJsonObject("data")
        CallOldActivity.start(app, "101", room["room_token"].asString, room["room_id"].asString, room["app_id"].asString, null, "小柚", null)
        val controller = Robolectric.buildActivity(CallOldActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        opened += controller
        val activity = controller.get()
        // The failure message from the backend is shown as the toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "通话服务繁忙" }
        // Leaving with back asks for confirmation, like the hang-up view.
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        waitUntil { activity.isFinishing }
        // A call that never started posts no length at all, not even zero.
        assertEquals(emptyList<Long>(), lengths)
    }
}
