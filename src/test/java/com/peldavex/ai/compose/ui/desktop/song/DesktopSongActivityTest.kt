/*
 * Drives the song screen against the backend: adding a song, with checks for a missing title and a
 * missing file, then renaming, deleting and tapping a song to play it. start() readies
 * MusicPlayerManager with the application. Each step is checked both on screen and through
 * songs(), the server's first page of 20 songs. songIndex assumes the server's order, newest
 * first, matches the order of the rows' 编辑 and 删除 buttons.
 */
package com.peldavex.ai.compose.ui.desktop.song

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.ask
import com.peldavex.ai.compose.ui.desktop.WAIT
import com.peldavex.ai.compose.ui.desktop.closeScreens
import com.peldavex.ai.compose.ui.desktop.launchStarted
import com.peldavex.ai.signIn
import com.peldavex.ai.manager.MusicPlayerManager
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DesktopSongActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendServer
    private lateinit var token: String

    @Before
    fun start() {
        backend = startBackend()
        token = backend.signIn()
        // the desktop, which opens this screen, has readied the player
        MusicPlayerManager.init(com.peldavex.ai.compose.ui.desktop.app)
    }

    @After
    fun stop() {
        closeScreens()
        backend.stop()
    }

    private fun waitForText(text: String) =
        waitUntil(WAIT) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun songs() = backend.ask("music/list", token, "page" to "1", "page_size" to "20").asJsonObject
        .getAsJsonArray("data_list").map { it.asJsonObject }

    /**
     * Finds the editable field whose text includes the given label.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun songsAreUploadedRenamedDeletedAndPlayed() {
        val (_, activity) = launchStarted<DesktopSongActivity> { DesktopSongActivity.start(it) }
        waitForText("夜曲")
        compose.onNodeWithText("晴天").assertIsDisplayed()

        // The upload button is a plain View, so it is clicked directly rather than through the
        // Compose rule.
        activity.findViewById<TextView>(R.id.tvBtnUpload)!!.performClick()
        // no title, then no file: nothing is sent
        compose.onNodeWithText("确定").performClick()
        assertEquals("请输入歌曲名称", ShadowToast.getTextOfLatestToast())
        field("歌曲名称").performTextInput("七里香")
        field("歌手").performTextInput("周杰伦")
        compose.onNodeWithText("确定").performClick()
        assertEquals("请选择歌曲文件", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("选择歌曲文件").performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // 2048 known bytes, so the download below can be compared byte for byte.
        val song = File.createTempFile("qilixiang", ".mp3").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Returns the temp file to the pending file pick with RESULT_OK, as a file chooser would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(song)))
        // The chosen file's name appears in the dialog once the pick is handled.
        waitUntil(WAIT) { compose.onAllNodesWithText(song.name, substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("确定").performClick()
        // Waits for a toast other than the earlier missing-file one, then checks that it is the
        // saved message.
        waitUntil(WAIT) { ShadowToast.getTextOfLatestToast() != "请选择歌曲文件" }
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        waitForText("七里香")
        val added = songs().first { it.get("title").asString == "七里香" }
        assertEquals("周杰伦", added.get("singer").asString)
        assertTrue(added.get("song_file").asString.contains("/uploads/music/"))
        // the player is given a URL that answers the uploaded file
        assertArrayEquals(song.readBytes(), URL(added.get("song_file").asString).readBytes())

        // The index comes from the server, so it points at the row for that title only while the
        // on-screen rows keep the server's order.
        compose.onAllNodesWithText("编辑")[songIndex("晴天")].performClick()
        field("歌曲名称").performTextReplacement("晴天（现场版）")
        compose.onNodeWithText("确定").performClick()
        waitUntil(WAIT) { songs().any { it.get("title").asString == "晴天（现场版）" } }
        // Renaming keeps the song's file; only the title changes.
        assertEquals("https://example.com/music/1.mp3", songs().first { it.get("title").asString == "晴天（现场版）" }.get("song_file").asString)

        compose.onAllNodesWithText("删除")[songIndex("夜曲")].performClick()
        compose.onNodeWithText("确定").performClick()
        waitUntil(WAIT) { compose.onAllNodesWithText("夜曲").fetchSemanticsNodes().isEmpty() }
        // The uploaded song comes first because the list is newest first.
        assertEquals(listOf("七里香", "晴天（现场版）"), songs().map { it.get("title").asString })

        // the dialogs are closed: the list is all that is left
        waitUntil(WAIT) { compose.onAllNodesWithText("确定").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("晴天（现场版）").assertIsDisplayed()
        compose.onNodeWithText("七里香").performClick()
        // Tapping a row hands that song's title to the player.
        assertEquals("七里香", MusicPlayerManager.currentTitle)
    }

    /** Where a song is in the list, newest first. */
    private fun songIndex(title: String) = songs().indexOfFirst { it.get("title").asString == title }
}
