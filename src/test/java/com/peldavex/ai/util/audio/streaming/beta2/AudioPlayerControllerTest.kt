/*
 * These Robolectric tests open a ChatActivity whose list holds seven messages from the local
 * backend, then tap the voice view of an AI reply. Before each test, ShadowMediaPlayer gets a
 * provider that records every played file path in played. The provider also derives each file's
 * duration from its WAV size, so playback ends by itself in looper time. One test makes the user a
 * member and follows synthesis, playback, caching and replay through SoundPlayer's player. The
 * other leaves the user a non-member and checks that the offer dialog leads to MemberActivity with
 * no synthesis.
 */
package com.peldavex.ai.util.audio.streaming.beta2

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.ChatRoutes
import capture.ViewBitmapCapture
import chat.viewholder.AudioTextViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.chat.ChatActivity
import com.peldavex.ai.chat.ChatFragment
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.util.AudioFileNames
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.TextView
import com.peldavex.ai.ui.activity.MemberActivity
import sound.SoundPlayer
import java.io.File

/** Voice playback of an AI's message in the chat, against the stand-in's speech synthesis. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerControllerTest {

    private lateinit var backend: BackendServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Paths handed to the media player, in order; the last entry is the most recent playback.
     */
    private val played = ArrayList<String>()

    @Before
    fun start() {
        backend = startBackend()
        backend.signIn()
        // the device's player: a WAV plays for as long as its samples last (16-bit mono, 44.1 kHz)
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val file = File(org.robolectric.shadows.util.DataSource::class.java.getDeclaredField("dataSource")
                .apply { isAccessible = true }.get(source) as String)
            played.add(file.path)
            // Drops the 44-byte header and divides by 88200 bytes per second; a file of 44 + 88200
            // bytes plays for 1000 ms. The second argument, 0, is the preparation delay.
            ShadowMediaPlayer.MediaInfo(((file.length() - 44) * 1000 / (44100 * 2)).toInt(), 0)
        }
    }

    @After
    fun stop() {
        SoundPlayer.holder.player().stop()
        backend.stop()
    }

    private fun open(): ChatActivity {
        // ChatActivity.start only records an intent on the application's shadow; the activity is
        // then built from that recorded intent.
        ChatActivity.start(app, "101", "2")
        val activity = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The chat is usable once its adapter lists all 7 messages.
        waitUntil { fragment(activity).adapter!!.currentList.size == 7 }
        return activity
    }

    private fun fragment(activity: ChatActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.flChatContainer) as ChatFragment

    private fun reply(activity: ChatActivity, position: Int): AudioTextViewHolder {
        val list = activity.findViewById<RecyclerView>(R.id.rvChatList)!!
        // findViewHolderForAdapterPosition gives null for rows that are not bound, so the list is
        // scrolled first and the test waits for the holder.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as AudioTextViewHolder
    }

    @Test
    fun aRepliesVoiceIsSynthesisedPlayedAndThenPlayedFromTheCache() {
        // memberStatus is set before opening, so the chat starts out seeing a member.
        backend.user("1").addProperty("memberStatus", 1)
        val activity = open()
        val text = "辛苦啦，记得早点休息。"
        reply(activity, 6).voiceView!!.performClick()
        waitUntil { reply(activity, 6).voiceView!!.isSelected }
        // Exactly one synthesis request is counted for user "1" after the first tap.
        assertEquals(1, ChatRoutes.of(backend).syntheses("1"))
        // 11 characters of 120 ms each
        val stream = File(played.last())
        // 120 ms at 44100 Hz is 5292 samples of 2 bytes, so 11 characters give 116424 bytes plus
        // the 44-byte header, about 1320 ms of audio.
        assertEquals(44 + 11 * 5292 * 2L, stream.length())
        // Uses a longer wait than the default, since the whole synthesised clip has to finish.
        waitUntil(8000) { !SoundPlayer.holder.player().isActive }
        waitUntil { !reply(activity, 6).voiceView!!.isSelected }
        // the cache file names the synthesised audio
        val message = fragment(activity).adapter!!.currentList[6]
        // The cache file sits in cacheDirOf(app), named by AudioFileNames.fileNameFor applied to
        // the message id followed by the reply text.
        val cache = File(ViewBitmapCapture.cacheDirOf(app) + AudioFileNames.fileNameFor(message.id + text))
        assertEquals(stream.path.removeSuffix(".wav"), cache.readText())

        // played again: from the cache, without asking the stand-in
        reply(activity, 6).voiceView!!.performClick()
        waitUntil { SoundPlayer.holder.player().isActive }
        // Replay uses the cache path plus ".wav" as its key, and the synthesis count below stays
        // at 1.
        assertEquals(cache.path + ".wav", SoundPlayer.holder.player().currentKey())
        assertTrue(reply(activity, 6).voiceView!!.isSelected)
        assertEquals(1, ChatRoutes.of(backend).syntheses("1"))
        // a second tap stops it
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        reply(activity, 6).voiceView!!.performClick()
        waitUntil { !SoundPlayer.holder.player().isActive }
        waitUntil { !reply(activity, 6).voiceView!!.isSelected }
    }

    @Test
    fun aNonMemberIsOfferedMembershipInsteadOfTheVoice() {
        val activity = open()
        reply(activity, 2).voiceView!!.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer.findViewById<TextView>(R.id.tv_message_message)!!.text.contains("会员"))
        // Confirming the offer starts MemberActivity; the checks after it show that nothing was
        // synthesised, played or marked selected.
        offer.findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        assertEquals(MemberActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(0, ChatRoutes.of(backend).syntheses("1"))
        assertFalse(SoundPlayer.holder.player().isActive)
        assertFalse(reply(activity, 2).voiceView!!.isSelected)
    }
}
