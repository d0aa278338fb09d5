/*
 * Checks the home screen under Robolectric against a local backend. The tests cover the launch
 * from the splash screen with its start-up fetches and prompts, and keeping the page and dialog
 * when the screen is recreated. They also cover tab navigation, the double back press to exit, and
 * teen mode's tab limits, time reports and daily stop. `start` resets the once-a-process update
 * check, clears the cached share link, accepts the privacy policy and stores a token for user 1
 * before any screen is built. `signIn` then sets that user's mode and time-out on both the backend
 * and in local storage, so the app and the server start in agreement. Dialogs are found among
 * Robolectric's shown dialogs by a view id they contain, and navigation is driven by tapping rows
 * of the navigation list.
 */
package com.peldavex.ai.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.startBackend
import com.peldavex.ai.ui.dialogFragment.DailyVipDialog
import com.peldavex.ai.waitUntil
import com.peldavex.widget.layout.NestedViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = startBackend()
        // the update check runs once a process: each test is a new start of the app
        AppConfig::class.java.getDeclaredField("versionChecked").apply { isAccessible = true }.set(null, false)
        // Cleared so that the wait for a non-empty share link sees a value fetched by this start.
        AppCache.setShareUrl(null)
        KvStore.setAgreePrivacyPolicy(true)
        // The backend issues the token for user 1, so the app's requests are made as that user.
        KvStore.setToken(backend.issueToken("1"))
    }

    @After
    fun stop() = backend.stop()

    /**
     * Sets the backend's user record and the locally saved user info alike; these tests use
     * userModel 2 for teen mode, and a timeout of 1 for a day whose time is used up.
     */
    private fun signIn(userModel: Int = 0, timeout: Int = 0) {
        backend.user("1")!!.addProperty("userModel", userModel)
        backend.user("1")!!.addProperty("teenagersModeTimeout", timeout)
        KvStore.saveUserInfo(UserInfoApi.Bean(id = "1", nickname = "测试用户", userModel = userModel, teenagersModeTimeout = timeout))
    }

    private fun startHome(): HomeActivity {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        return Robolectric.buildActivity(HomeActivity::class.java, Intent(context, HomeActivity::class.java)).setup().get()
    }

    /**
     * The most recently shown dialog that is still showing and contains the view, or null when
     * there is none.
     */
    private fun dialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * Idles the main looper after the tap so that a page change or a started activity is in place
     * before the checks.
     */
    private fun tap(home: HomeActivity, position: Int) {
        val navigation = home.findViewById<RecyclerView>(R.id.rvNavigation)!!
        navigation.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pager(home: HomeActivity) = home.findViewById<NestedViewPager>(R.id.vpPager)!!

    @Test
    fun signedInStartGoesFromSplashToHomeWithItsStartUpFetches() {
        signIn()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // A launcher intent, like the one sent when the app icon is tapped.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Waits for the splash screen to start its next screen, then replays that intent into the
        // home screen.
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()

        assertEquals(5, home.findViewById<RecyclerView>(R.id.rvNavigation)!!.adapter!!.itemCount)
        assertEquals(0, pager(home).currentItem)
        // Waits for both start-up fetches: the share link and the 3 emoticons.
        waitUntil { AppCache.getShareUrl().isNotEmpty() && KvStore.getEmoticons()!!.size == 3 }
        assertEquals("https://example.com/share?code=PD000001", AppCache.getShareUrl())
        // the seeded version 2 is newer than this build
        waitUntil { dialogWith(R.id.tvUpdateName) != null }
        assertEquals("1.1.0", dialogWith(R.id.tvUpdateName)!!.findViewById<TextView>(R.id.tvUpdateName)!!.text.toString())
        // the daily offer comes once a day, the teen-mode prompt once in 30 days
        waitUntil { home.supportFragmentManager.fragments.any { it is DailyVipDialog } }
        val daily = home.supportFragmentManager.fragments.filterIsInstance<DailyVipDialog>().single()
        // The daily offer's window is 300 dp wide in pixels: at a density of 2.0 that is 600.
        assertEquals((300 * home.resources.displayMetrics.density).toInt(), daily.dialog!!.window!!.attributes.width)
        assertNotNull(dialogWith(R.id.ivIconBig))
        // the share prompt follows 1.5 s later, once a day
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val share = dialogWith(R.id.flBtn)!!
        assertEquals("邀请好友", share.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        share.findViewById<View>(R.id.flBtn)!!.performClick()
        assertEquals(InviteRuleActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)

        // Forgets the dialogs shown so far, so the checks below see only those of the second
        // start.
        ShadowDialog.reset()
        val again = startHome()
        waitUntil { again.supportFragmentManager.fragments.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // On a second start the same day, neither the daily offer nor the share prompt comes back.
        assertFalse(again.supportFragmentManager.fragments.any { it is DailyVipDialog })
        assertNull(dialogWith(R.id.flBtn))
    }

    @Test
    fun rotatedHomeKeepsItsPageAndTheDialogOnIt() {
        signIn()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(context, HomeActivity::class.java)).setup()
        waitUntil { controller.get().supportFragmentManager.fragments.any { it is DailyVipDialog } }
        val offerTitle = controller.get().supportFragmentManager.fragments.first { it is DailyVipDialog }
            .requireView().findViewById<TextView>(R.id.tvTitle)!!.text.toString()
        assertTrue(offerTitle.isNotEmpty())
        // Position 4 is the last tab.
        tap(controller.get(), 4)
        // recreate destroys and rebuilds the activity as a configuration change does, passing
        // saved state to the new instance.
        val rotated = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, pager(rotated).currentItem)
        // the daily offer comes once a day: the one on screen is the one restored
        val restored = rotated.supportFragmentManager.fragments.first { it is DailyVipDialog } as DailyVipDialog
        assertTrue(restored.dialog!!.isShowing)
        assertEquals(offerTitle, restored.requireView().findViewById<TextView>(R.id.tvTitle)!!.text.toString())
    }

    @Test
    fun tabTapsSwitchPagesAndTheCreateTabOpensItsScreen() {
        signIn()
        val home = startHome()
        tap(home, 1)
        assertEquals(1, pager(home).currentItem)
        tap(home, 2)
        // The create tab opens its own screen and leaves the pager on page 1.
        assertEquals(AiCreateActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertEquals(1, pager(home).currentItem)
        tap(home, 4)
        assertEquals(4, pager(home).currentItem)
        tap(home, 0)
        assertEquals(0, pager(home).currentItem)
    }

    @Test
    fun backTwiceExits() {
        signIn()
        val home = startHome()
        // The first press only shows the exit hint.
        home.onBackPressed()
        assertEquals(home.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        // The second press comes right after the first, and 400 ms of looper time passes before
        // the check that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(home.isFinishing)
    }

    @Test
    fun backOnceThenLateDoesNotExit() {
        signIn()
        val home = startHome()
        home.onBackPressed()
        // Three seconds pass between the presses, so the second press does not finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertFalse(home.isFinishing)
    }

    @Test
    fun teenModeKeepsToTheSquareTabAndOpensSettingsForMine() {
        signIn(userModel = 2)
        val home = startHome()
        // no teen-mode prompt for a user already in teen mode
        assertNull(dialogWith(R.id.ivIconBig))
        tap(home, 1)
        // In teen mode the pager stays on page 0, and a refusal dialog shows instead.
        assertEquals(0, pager(home).currentItem)
        val refusal = dialogWith(R.id.tvBtnCancel)!!
        assertEquals(home.getString(R.string.message_icon_dialog_title2), refusal.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        refusal.findViewById<View>(R.id.tvBtnCancel)!!.performClick()
        assertEquals(TeenModeActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        tap(home, 2)
        // In teen mode the create tab starts no screen.
        assertNull(shadowOf(home).nextStartedActivity)
        tap(home, 4)
        assertEquals(0, pager(home).currentItem)
        // The last tab opens settings instead of switching page.
        assertEquals(SettingActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun teenModeTimeIsReportedEveryThreeMinutesUntilTheDailyLimitStopsTheUser() {
        signIn(userModel = 2)
        val home = startHome()
        // 40 minutes a day: the 14th report of 3 minutes reaches it
        for (report in 1..14) {
            waitUntil { backend.user("1")!!.get("teenagersModeMinutes")?.asInt == report * 3 }
            assertEquals(if (report < 14) 0 else 1, backend.user("1")!!.get("teenagersModeTimeout").asInt)
            // Runs 3 minutes of looper time to bring on the next report.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        }
        // the user info refreshed after the report carries the limit: a later check stops the user, no restart
        waitUntil(30000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); dialogWith(R.id.tvBtnConfirm) != null }
        dialogWith(R.id.tvBtnConfirm)!!.findViewById<View>(R.id.tvBtnConfirm)!!.performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun timedOutTeenModeShowsTheEndOfTheDayAndClosesTheApp() {
        signIn(userModel = 2, timeout = 1)
        val home = startHome()
        // With the time-out already set at start, the dialog is there as soon as the screen is
        // built, with no wait.
        val timeUp = dialogWith(R.id.tvBtnConfirm)!!
        assertEquals(home.getString(R.string.message_icon_dialog_title3), timeUp.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        timeUp.findViewById<View>(R.id.tvBtnConfirm)!!.performClick()
        assertTrue(home.isFinishing)
    }
}
