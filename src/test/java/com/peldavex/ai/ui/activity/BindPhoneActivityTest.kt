/*
 * Binds a phone number and an email from the settings screen against a local backend, signed in
 * before each test. Both tests follow one path in bindFromSettings: tap a settings row and take
 * the BindPhoneActivity it opened. Then type the account, send a wrong captcha and check that no
 * code was issued. Then send the real captcha, type the code the backend recorded and commit. Each
 * test then checks the backend user record and, by polling, the value stored locally.
 */
package com.peldavex.ai.ui.activity

import com.peldavex.ai.account.opened
import com.peldavex.ai.account.signIn
import com.peldavex.ai.account.tap
import com.peldavex.ai.account.type
import com.peldavex.ai.account.waitForToast
import backend.AccountRoutes
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindPhoneActivityTest {

    private lateinit var backend: BackendServer
    /**
     * A getter, so it always wraps the backend of the current test.
     */
    private val routes get() = AccountRoutes.of(backend)

    @Before
    fun start() {
        backend = startBackend()
        signIn(backend)
    }

    @After
    fun stop() = backend.stop()

    private fun bindFromSettings(row: Int, account: String): SettingActivity {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.tap(row)
        val bind = opened(setting, BindPhoneActivity::class.java)
        bind.type(R.id.etEmail, account)
        // The captcha must exist on the backend before the code button is tapped.
        waitUntil { routes.lastImageCaptcha() != null }
        // A wrong captcha must be refused with a toast and must issue no code for the account.
        bind.type(R.id.etLing, "????")
        bind.tap(R.id.cvResetCountdown)
        waitForToast("图形验证码错误")
        assertNull(routes.codeFor(account))

        bind.type(R.id.etLing, routes.lastImageCaptcha())
        bind.tap(R.id.cvResetCountdown)
        // With the real captcha, a verification code is issued for the account, and it is read
        // straight from the backend's routes.
        waitUntil { routes.codeFor(account) != null }
        bind.type(R.id.etCode, routes.codeFor(account))
        bind.tap(R.id.btnCommit)
        // Success finishes the bind screen; the settings screen is returned so callers can check
        // it stayed open.
        waitUntil { bind.isFinishing }
        return setting
    }

    @Test
    fun bindPhoneFromSettings() {
        val setting = bindFromSettings(R.id.sb_setting_phone, "13900000002")
        assertEquals("13900000002", backend.user("1").get("phone").asString)
        // The local copy is updated after the server, so it is polled.
        waitUntil { KvStore.getPhone() == "13900000002" }
        assertFalse(setting.isFinishing)
    }

    @Test
    fun bindEmailFromSettings() {
        bindFromSettings(R.id.sb_setting_email, "me@example.org")
        assertEquals("me@example.org", backend.user("1").get("email").asString)
        waitUntil { KvStore.getEmail() == "me@example.org" }
    }
}
