/*
 * Checks SplashActivity's start path against a local test backend: the privacy consent dialog,
 * where agreeing or refusing leads, and where a signed-in returning user goes. launch() first
 * proves from the package manager that SplashActivity is the app's only launcher activity, then
 * builds it with that launcher intent. consentDialogButton() waits for the latest dialog to show
 * and returns one of its buttons. Results are read from the next activity the shadow recorded, the
 * finishing flag and KvStore.
 */
package com.peldavex.ai.ui.activity

import android.content.Intent
import android.widget.TextView
import backend.BackendServer
import androidx.test.core.app.ApplicationProvider
import com.peldavex.ai.R
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        // The user is not signed in here; the test that needs a session writes the token and user
        // info into KvStore itself.
        backend = startBackend()
    }

    @After
    fun stop() = backend.stop()

    private fun launch(): ActivityController<SplashActivity> {
        // The intent matches how the launcher starts the app and is limited to this package, so
        // only its own activities are queried.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(ApplicationProvider.getApplicationContext<android.app.Application>().packageName)
        val launcher = ApplicationProvider.getApplicationContext<android.app.Application>().packageManager
            .queryIntentActivities(intent, 0).single().activityInfo.name
        assertEquals(SplashActivity::class.java.name, launcher)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    }

    private fun consentDialogButton(id: Int): TextView {
        // The dialog may appear only after asynchronous work, so the test waits. getLatestDialog()
        // returns the most recently created dialog.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(id)!!
    }

    @Test
    fun newUserAgreesToPrivacyAndGoesToLogin() {
        val controller = launch()
        consentDialogButton(R.id.tv_ui_confirm).performClick()
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals("com.peldavex.ai.ui.activity.LoginActivity", next.component?.className)
        assertTrue(KvStore.isAgreePrivacyPolicy())
        // A non-empty config map shows the agree path also loaded the app config from the backend.
        assertTrue(AppCache.getConfigMap().isNotEmpty())
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun refusingPrivacyClosesTheApp() {
        val controller = launch()
        consentDialogButton(R.id.tv_ui_cancel).performClick()
        waitUntil { controller.get().isFinishing }
        assertTrue(!KvStore.isAgreePrivacyPolicy())
    }

    @Test
    fun signedInUserWhoAgreedGoesHome() {
        // These values are written before launch() so they are in place when the activity starts.
        KvStore.setAgreePrivacyPolicy(true)
        KvStore.setToken("token-1")
        KvStore.saveUserInfo(com.peldavex.ai.http.api.UserInfoApi.Bean(id = "u1"))
        val controller = launch()
        // peek leaves the intent queued, so nextStartedActivity on the next line can still take
        // it.
        waitUntil { shadowOf(controller.get()).peekNextStartedActivity() != null }
        assertEquals("com.peldavex.ai.ui.activity.HomeActivity", shadowOf(controller.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun unreachableRegionCheckStopsTheStart() {
        // With the backend down before launch, the confirm slot is expected to carry "退出应用".
        // Clicking it must finish the activity and leave consent unrecorded.
        backend.stop()
        val controller = launch()
        val exit = consentDialogButton(R.id.tv_ui_confirm)
        assertEquals("退出应用", exit.text.toString())
        exit.performClick()
        assertTrue(controller.get().isFinishing)
        assertTrue(!KvStore.isAgreePrivacyPolicy())
    }
}
