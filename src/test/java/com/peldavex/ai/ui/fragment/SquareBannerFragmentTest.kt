/*
 * These Robolectric tests drive HomeActivity's square page against a local BackendServer. Each
 * test starts the backend, forces AppConfig's versionChecked flag on, signs in user "1" and fully
 * sets up a fresh HomeActivity. Banners and list pages load asynchronously, so every test first
 * uses waitUntil until the carousel holds three banners. Then it taps a banner or side image, or
 * scrolls the page, and checks the started activity, the sign-in dialog or the paged list. The
 * backend, controller and activity fields are rebuilt per test and torn down in stop.
 */
package com.peldavex.ai.ui.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.common.activity.BrowserActivity
import com.peldavex.ai.http.api.BannersApi
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.ui.activity.HomeActivity
import com.peldavex.ai.ui.activity.InviteActivity
import com.peldavex.ai.ui.activity.InviteRuleActivity
import com.peldavex.ai.ui.dialogFragment.SignInDialog
import com.peldavex.ai.waitUntil
import com.peldavex.ai.widget.StatusLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SquareBannerFragmentTest {

    private lateinit var backend: BackendServer
    private lateinit var screen: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity

    @Before
    fun start() {
        backend = startBackend()
        // Sets the private static field versionChecked to true by reflection before the activity
        // is built; passing null as the receiver works only because the field is static.
        AppConfig::class.java.getDeclaredField("versionChecked").apply { isAccessible = true }.set(null, true)
        backend.signIn(info = UserInfoApi.Bean(id = "1", nickname = "测试用户"))
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // setup() moves the activity through create, start, resume and visible, so its views and
        // fragments exist before any test looks them up.
        screen = Robolectric.buildActivity(HomeActivity::class.java, Intent(context, HomeActivity::class.java)).setup()
        home = screen.get()
    }

    /** Home is destroyed, so its requests still under way answer nothing into the next test. */
    @After
    fun stop() {
        screen.destroy()
        backend.stop()
    }

    /**
     * single() fails the test if HomeActivity holds no SquareBannerFragment or more than one.
     */
    private fun square() = home.supportFragmentManager.fragments.filterIsInstance<SquareBannerFragment>().single()

    /**
     * The suppression covers the unchecked cast of the found view to the generic Banner type; the
     * !! makes a missing R.id.banner fail at once.
     */
    @Suppress("UNCHECKED_CAST")
    private fun banner() = home.findViewById<Banner<BannersApi.BeansItem, BannerImageAdapter<BannersApi.BeansItem>>>(R.id.banner)!!

    /** Taps the carousel's [index]th banner. */
    private fun tapBanner(index: Int) {
        // The carousel is addressed at pager position index + 1, so tapBanner(0) targets pager
        // item 1. With smooth set to false, the jump happens without animation.
        banner().setCurrentItem(index + 1, false)
        // Running the main looper lets the page change and its layout finish before the view
        // holder is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // ViewPager2's first child is its internal RecyclerView; the holder at currentItem is the
        // shown page, and its itemView takes the click.
        val pages = banner().viewPager2.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(banner().viewPager2.currentItem)!!.itemView.performClick()
        // Idles again so the click's handlers, such as showing a dialog or starting an activity,
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun squareShowsBannersAndPagesOfCharactersTopFirst() {
        val adapter = home.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as adapter.SquareAdapter
        // Waits for both the first list page of 10 characters and the 3 banners, so the order
        // check below sees a complete first page.
        waitUntil { adapter.data.size == 10 && banner().realCount == 3 }
        assertEquals(listOf("林小雨", "陈默", "苏晴"), adapter.data.take(3).map { it.name })
        // the loading state posted at the start does not cover the list that answered first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // hlHint is read only after 500 ms of looper time has run the delayed tasks.
        assertFalse(square().requireView().findViewById<StatusLayout>(R.id.hlHint)!!.isShow())

        // reaching the bottom of the page loads the next page (2 more of 12)
        val scroll = home.findViewById<NestedScrollView>(R.id.nestedScrollView)!!
        // An exact 1080 by 400 measure makes the viewport 400 px high, so the content is taller
        // than the view and can scroll.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        scroll.layout(0, 0, 1080, 400)
        // Scrolls to content height minus viewport height, which is the bottom; with 2000 px of
        // content this is scrollTo(0, 1600). Reaching it asks for page two, which takes the list
        // from 10 to 12.
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - scroll.measuredHeight)
        waitUntil { adapter.data.size == 12 }
        assertEquals("周屿", adapter.data.last().name)
    }

    @Test
    fun signInBannerSignsTodayOnce() {
        waitUntil { banner().realCount == 3 }
        // The second banner opens SignInDialog in the square fragment's child fragment manager
        // under the tag "SignInDialog".
        tapBanner(1)
        waitUntil { square().childFragmentManager.findFragmentByTag("SignInDialog") != null }
        var dialog = square().childFragmentManager.findFragmentByTag("SignInDialog") as SignInDialog
        // The expected width is 300 dp in pixels, for example 600 px at density 2.0.
        assertEquals((300 * home.resources.displayMetrics.density).toInt(), dialog.dialog!!.window!!.attributes.width)
        dialog.requireView().findViewById<View>(R.id.tvBtnSign)!!.performClick()
        // LocalDate's toString gives ISO yyyy-MM-dd, the form tvSignDates must show once today is
        // signed.
        val today = LocalDate.now().toString()
        waitUntil { dialog.requireView().findViewById<TextView>(R.id.tvSignDates)!!.text.toString() == today }
        assertFalse(dialog.requireView().findViewById<View>(R.id.tvBtnSign)!!.isEnabled)
        // Dismissing lets the next tap add a new dialog under the same tag.
        dialog.dismiss()

        // asked again, the stand-in says today is signed: the button stays off
        tapBanner(1)
        // Requires a different instance (!==) whose view exists, so the checks below cannot read
        // the dismissed dialog.
        waitUntil { (square().childFragmentManager.findFragmentByTag("SignInDialog") as SignInDialog?)?.let { it !== dialog && it.view != null } == true }
        dialog = square().childFragmentManager.findFragmentByTag("SignInDialog") as SignInDialog
        assertFalse(dialog.requireView().findViewById<View>(R.id.tvBtnSign)!!.isEnabled)
        // The days count is formatted with 1: the sign-in from the first dialog is the only one
        // recorded.
        assertEquals(home.getString(R.string.sign_in_days, 1), dialog.requireView().findViewById<TextView>(R.id.tvSignDays)!!.text.toString())
    }

    @Test
    fun bannerOfAPageOpensItInTheBrowser() {
        waitUntil { banner().realCount == 3 }
        tapBanner(0)
        // nextStartedActivity takes the intent recorded by the activity's shadow; the banner's
        // page address travels as the "url" extra.
        val next = shadowOf(home).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component?.className)
        assertEquals("https://example.com/banner/1.html", next.getStringExtra("url"))
    }

    @Test
    fun sideImagesOpenTheirPages() {
        waitUntil { banner().realCount == 3 }
        home.findViewById<View>(R.id.ivBannerImage)!!.performClick()
        // Each nextStartedActivity call consumes one recorded intent, so the second assertion sees
        // the second start.
        assertEquals(InviteActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        home.findViewById<View>(R.id.ivBannerImage2)!!.performClick()
        assertEquals(InviteRuleActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}
