/*
 * Exercises sign-up by phone, sign-up by email, and a password change, against a fresh backend for
 * each test. Code requests must pass an image captcha first. requestCode waits for the captcha the
 * backend last issued, types it, taps send, and waits until the backend has recorded a code for
 * the account, which the test then types back. Each test tries a rejected submission first and
 * asserts that the backend stored nothing, then submits a valid one and asserts the stored
 * password.
 */
package com.peldavex.ai.ui.activity

import android.app.Application
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.test.core.app.ApplicationProvider
import com.peldavex.ai.account.opened
import com.peldavex.ai.account.signIn
import com.peldavex.ai.account.tap
import com.peldavex.ai.account.type
import com.peldavex.ai.account.view
import com.peldavex.ai.account.waitForToast
import backend.AccountRoutes
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.startBackend
import com.peldavex.ai.util.LoginUtils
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    private lateinit var backend: BackendServer
    /**
     * This is a getter, so it reads the backend of the running test. A plain initializer would run
     * at construction, before start assigns the lateinit backend.
     */
    private val routes get() = AccountRoutes.of(backend)
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        backend = startBackend()
    }

    @After
    fun stop() = backend.stop()

    /** Answers the image captcha and asks for the code sent to [account]; returns that code. */
    private fun android.app.Activity.requestCode(account: String): String {
        // The captcha exists only after the screen has requested it, so it is not read until the
        // backend has one.
        waitUntil { routes.lastImageCaptcha() != null }
        type(R.id.etLing, routes.lastImageCaptcha())
        tap(R.id.cvResetCountdown)
        waitUntil { routes.codeFor(account) != null }
        return routes.codeFor(account)
    }

    /**
     * Returns users whose field equals the value as a string; users without the field are skipped
     * through the safe call.
     */
    private fun users(field: String, value: String) = backend.users().filter { it.get(field)?.asString == value }

    @Test
    fun signUpWithPhoneFromLogin() {
        LoginUtils.startLogin(app)
        // LoginUtils starts login from the application context, so the intent is taken from the
        // application's shadow rather than from an activity.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        login.tap(R.id.tvRegister)
        val register = opened(login, RegisterPhoneActivity::class.java)

        register.type(R.id.etEmail, "13900000001")
        // Tapping send before the captcha is entered only raises a toast, and no code is issued
        // for the number.
        register.tap(R.id.cvResetCountdown)
        waitForToast(register.getString(R.string.common_enter_the_graphical_verification_code))
        assertNull(routes.codeFor("13900000001"))

        register.type(R.id.etCode, register.requestCode("13900000001"))
        register.type(R.id.etPassword, "abc123")
        // abc123 against abc124 does not match, so the submission is refused and no user with this
        // phone is created.
        register.type(R.id.etReconfirm, "abc124")
        register.view<AppCompatCheckBox>(R.id.cbCheckbox).isChecked = true
        register.tap(R.id.btnCommit)
        waitForToast(register.getString(R.string.toast_pass_error_request))
        assertEquals(0, users("phone", "13900000001").size)

        register.type(R.id.etReconfirm, "abc123")
        register.tap(R.id.btnCommit)
        waitUntil { register.isFinishing }
        assertEquals("abc123", users("phone", "13900000001").single().get("password").asString)
        // Finishing the registration screen leaves login open underneath.
        assertFalse(login.isFinishing)
    }

    @Test
    fun signUpWithEmailNeedsLettersAndDigits() {
        // A login screen serves as the host from which registration is started.
        val host = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        RegisterActivity.start(host)
        val register = opened(host, RegisterActivity::class.java)
        register.tap(R.id.btnEmail)
        register.type(R.id.etEmail, "new@example.com")
        register.type(R.id.etCode, register.requestCode("new@example.com"))
        // 123456 is refused with the password-rule toast even though both entries match; pass123,
        // with letters and digits, is accepted.
        register.type(R.id.etPassword, "123456")
        register.type(R.id.etReconfirm, "123456")
        register.view<AppCompatCheckBox>(R.id.cbCheckbox).isChecked = true
        register.tap(R.id.btnCommit)
        waitForToast(register.getString(R.string.toast_password_error))
        assertEquals(0, users("email", "new@example.com").size)

        register.type(R.id.etPassword, "pass123")
        register.type(R.id.etReconfirm, "pass123")
        register.tap(R.id.btnCommit)
        waitUntil { register.isFinishing }
        assertEquals("pass123", users("email", "new@example.com").single().get("password").asString)
    }

    @Test
    fun changePasswordFromSettings() {
        // The user has both an email and a phone, and the screen opened from settings prefills the
        // email.
        signIn(backend, UserInfoApi.Bean(id = "1", email = "test@example.com", phone = "13800000000"))
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.tap(R.id.sbPassword)
        val register = opened(setting, RegisterActivity::class.java)
        assertEquals("test@example.com", register.view<android.widget.EditText>(R.id.etEmail).text.toString())

        val code = register.requestCode("test@example.com")
        // Picks a wrong code that always differs from the real one: 000000, or 111111 if 000000
        // happens to be the real code.
        register.type(R.id.etCode, "000000".takeIf { it != code } ?: "111111")
        register.type(R.id.etPassword, "secret9")
        register.type(R.id.etReconfirm, "secret9")
        register.view<AppCompatCheckBox>(R.id.cbCheckbox).isChecked = true
        register.tap(R.id.btnCommit)
        waitForToast("验证码错误")
        // After the wrong code, the password keeps its seed value.
        assertEquals("123456", backend.user("1").get("password").asString)

        // Only the code is retyped; the other fields keep their values from the failed attempt.
        register.type(R.id.etCode, code)
        register.tap(R.id.btnCommit)
        waitUntil { register.isFinishing }
        assertEquals("secret9", backend.user("1").get("password").asString)
    }
}
