/*
 * Drives the desktop theme screens against a local backend that is started and signed in before
 * each test and stopped after it. Each test checks that choices reach ThemeConfig only when the
 * save view is clicked. Each test opens a screen with launchStarted and clicks Compose nodes found
 * by text or content description. Device pictures are supplied by answering the screen's
 * GET_CONTENT request with a temporary PNG through pick. After saving, the test checks the live
 * ThemeConfig value at once, and polls the JSON persisted under the desktop_theme key with
 * waitUntil.
 */
package com.peldavex.ai.compose.ui.desktop.theme

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.compose.ui.desktop.ThemeConfig
import com.peldavex.ai.compose.ui.desktop.WAIT
import com.peldavex.ai.compose.ui.desktop.closeScreens
import com.peldavex.ai.compose.ui.desktop.launchStarted
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.util.KvManager
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Pins a 360 by 780 dp screen so every test lays out its nodes at the same size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class DesktopCustomActivityTest {

    /**
     * An empty rule starts no activity of its own; it finds Compose nodes in whichever activity
     * the test has launched with launchStarted.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        // A fresh backend for each test, signed in before any screen opens, so the screens' first
        // requests already have a signed-in user.
        backend = startBackend()
        backend.signIn()
    }

    @After
    fun stop() {
        // Screens left open by the test are closed before the backend they talk to is stopped.
        closeScreens()
        backend.stop()
    }

    /**
     * The raw persisted theme text, or an empty default when nothing has been stored; tests only
     * look for substrings in it.
     */
    private fun stored() = KvManager.instance.getOrDefault("desktop_theme", "")

    private fun save(activity: Activity) {
        // The save view must finish the activity; the assertion fails if the screen stays open.
        activity.findViewById<TextView>(R.id.tvBtnSave)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Writes a real 4 by 4 ARGB PNG into a new temp file and returns its file Uri, so the screens
     * get a picture they can decode.
     */
    private fun picture(): Uri = Uri.fromFile(File.createTempFile("pic", ".png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    /**
     * Must run after the click that opens the picker: it takes the pending start-for-result,
     * requires a GET_CONTENT action, and answers RESULT_OK with the Uri as data.
     */
    private fun pick(activity: Activity, uri: Uri) {
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun aServerWallpaperIsChosenAndKept() {
        // Only the second value of the pair, the hub activity, is kept, to read the intent it
        // starts next.
        val (_, hub) = launchStarted<DesktopCustomActivity> { DesktopCustomActivity.start(it) }
        // Waits for the expected text node, which appears once the hub's list has loaded, before
        // the wallpaper entry is opened.
        waitUntil(WAIT) { compose.onAllNodesWithText("海边").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("桌面壁纸").performClick()
        val intent = shadowOf(hub).nextStartedActivity
        // The started intent must carry a list extra of exactly three entries.
        assertEquals(3, intent.getStringArrayListExtra("list")?.size)
        val (scenario, screen) = launchStarted<DesktopCustomBgActivity> { it.startActivity(intent) }
        // the app's three come first, then the server's
        compose.onNodeWithContentDescription("壁纸5").performClick()
        // By the ordering above, description 5 is the second entry after the app's three, so the
        // expected wallpaper is the server's second image.
        save(screen)
        scenario.close()
        assertEquals("https://example.com/wallpaper/2.png", ThemeConfig.getWallpaper())
        // The persisted JSON is polled rather than asserted, because it may be written after the
        // in-memory value changes.
        waitUntil { stored().contains("https://example.com/wallpaper/2.png") }
    }

    @Test
    fun aPictureFromTheDeviceBecomesTheWallpaper() {
        // Opens the wallpaper screen directly, without going through the hub.
        val (_, screen) = launchStarted<DesktopCustomBgActivity> { DesktopCustomBgActivity.launch(it) }
        compose.onNodeWithText("本地上传").performClick()
        pick(screen, picture())
        // The uploaded picture is listed as description 4, right after the app's three built-in
        // wallpapers.
        compose.onNodeWithContentDescription("壁纸4").performClick()
        save(screen)
        val path = ThemeConfig.getWallpaper() as String
        // The temp file is not enough: the saved value must be a path to an existing file under
        // the screen's filesDir.
        assertTrue(File(path).isFile && path.startsWith(screen.filesDir.path))
        waitUntil { stored().contains(path) }
    }

    @Test
    fun textAndMusicColoursAreEditedWithOnePicker() {
        val (_, hub) = launchStarted<DesktopCustomActivity> { DesktopCustomActivity.start(it) }
        compose.onNodeWithText("自定义颜色").performClick()
        val intent = shadowOf(hub).nextStartedActivity
        // The colour entry must start DesktopCustomColorActivity by explicit component.
        assertEquals(DesktopCustomColorActivity::class.java.name, intent.component?.className)
        val (_, screen) = launchStarted<DesktopCustomColorActivity> { it.startActivity(intent) }
        // With no section chosen yet, this first colour goes to the text colour, as the first
        // assertion after saving confirms.
        compose.onNodeWithContentDescription("#FFF93551").performClick()
        // Choosing the music mode section, then one of its entries, makes the next colour click
        // apply to that entry only.
        compose.onNodeWithText("首页音乐模式").performClick()
        compose.onNodeWithText("内容").performClick()
        compose.onNodeWithContentDescription("#FF4CAF50").performClick()
        compose.onNodeWithText("上边距").performClick()
        compose.onNodeWithContentDescription("#FF2196F3").performClick()
        save(screen)
        // Each of the three targets keeps its own colour, so one picker never overwrote an earlier
        // choice.
        assertEquals(Color(0xFFF93551), ThemeConfig.getTextColor())
        assertEquals(Color(0xFF4CAF50), ThemeConfig.getMusicContentColor())
        assertEquals(Color(0xFF2196F3), ThemeConfig.getMusicTopColor())
        // The JSON holds colours as signed Ints: 0xFFF93551 does not fit an Int, so toInt() gives
        // the negative value that is searched for.
        waitUntil { stored().contains("\"textColor\":${0xFFF93551.toInt()}") }
    }

    @Test
    fun anIconIsChangedAndAnotherResetOnlyOnSave() {
        // Starts from a known icon map in which key 7 holds an old custom path.
        ThemeConfig.getIcons().clear()
        ThemeConfig.getIcons()[7] = "/old/message.png"
        val (_, hub) = launchStarted<DesktopCustomActivity> { DesktopCustomActivity.start(it) }
        compose.onNodeWithText("自定义图标").performClick()
        // The icon screen is launched with the very intent the hub started.
        val (_, screen) = launchStarted<DesktopCustomIconActivity> { it.startActivity(shadowOf(hub).nextStartedActivity) }
        compose.onNodeWithText("更换电话图标").performClick()
        // The picked picture becomes the pending phone icon, which is stored under key 8 once
        // saved.
        pick(screen, picture())
        compose.onNodeWithText("恢复消息图标").performClick()
        // nothing changes before saving
        assertEquals(mapOf(7 to "/old/message.png"), ThemeConfig.getIcons().toMap())
        save(screen)
        // Saving applies both pending edits: key 7 is removed and only key 8 remains.
        assertEquals(setOf(8), ThemeConfig.getIcons().keys)
        // The new icon must point to an existing file.
        assertTrue(File(ThemeConfig.getIcons()[8] as String).isFile)
        // JSON object keys are strings, so key 8 appears quoted in the persisted text.
        waitUntil { stored().contains("\"icons\":{\"8\"") }
    }
}
