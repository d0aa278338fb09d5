/*
 * Checks the login screen under Robolectric against a local backend started fresh for each test,
 * with no user signed in. openLogin goes through LoginUtils.startLogin as the app does and builds
 * the activity from the intent the application recorded. submit fills both fields, ticks the
 * agreement and commits. The tests then check toasts, whether the screen finished, and the token,
 * user id and email kept in KvStore.
 */
package com.peldavex.ai.ui.activity

import android.app.Application
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.test.core.app.ApplicationProvider
import com.peldavex.ai.account.opened
import com.peldavex.ai.account.tap
import com.peldavex.ai.account.type
import com.peldavex.ai.account.view
import com.peldavex.ai.account.waitForToast
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.startBackend
import com.peldavex.ai.util.LoginUtils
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

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var backend: BackendServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        backend = startBackend()
    }

    @After
    fun stop() = backend.stop()

    /** The login screen as the app opens it for a signed-out user. */
    private fun openLogin(): LoginActivity {
        LoginUtils.startLogin(app)
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Ticks the agreement on every call; the agreement test types and taps by hand so the box
     * stays unticked.
     */
    private fun LoginActivity.submit(account: String, password: String) {
        type(R.id.etEmail, account)
        type(R.id.etPassword, password)
        view<AppCompatCheckBox>(R.id.cbCheckbox).isChecked = true
        tap(R.id.btnCommit)
    }

    @Test
    fun phoneLoginAfterAWrongPasswordGoesHome() {
        val login = openLogin()
        login.submit("13800000000", "654321")
        waitForToast("账号或密码错误")
        // A refused login leaves the stored token as the empty string and keeps the screen open,
        // so the second attempt runs on the same activity.
        assertEquals("", KvStore.getToken())
        assertFalse(login.isFinishing)

        login.submit("13800000000", "123456")
        waitUntil { login.isFinishing }
        assertEquals("com.peldavex.ai.ui.activity.HomeActivity", shadowOf(login).nextStartedActivity.component?.className)
        // The stored token must map to user 1 on the backend, and the saved email is the
        // account's, not the phone number that was typed.
        assertEquals("1", backend.userIdForToken(KvStore.getToken()))
        assertEquals("test@example.com", KvStore.getEmail())
    }

    @Test
    fun openedFromTheApplicationWhileAScreenIsOnTopItStartsInItsOwnTask() {
        // A plain activity is set up first, so a screen is on top when LoginActivity.start is
        // called with the application context.
        Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup()
        LoginActivity.start(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
        // context, so this bit must be set.
        assertTrue(intent.flags and android.content.Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun emailTabLogsInWithTheEmail() {
        val login = openLogin()
        // The email tab reuses the etEmail field and only changes its hint.
        login.tap(R.id.btnEmail)
        assertEquals(login.getString(R.string.common_email_input_hint), login.view<android.widget.EditText>(R.id.etEmail).hint)
        login.submit("test@example.com", "123456")
        waitUntil { login.isFinishing }
        assertEquals("1", KvStore.getUserId())
    }

    @Test
    fun noLoginBeforeTheAgreementIsAccepted() {
        val login = openLogin()
        login.type(R.id.etEmail, "13800000000")
        login.type(R.id.etPassword, "123456")
        login.tap(R.id.btnCommit)
        waitForToast(login.getString(R.string.toast_read_error))
        assertEquals("", KvStore.getToken())
    }

    @Test
    fun forgotPasswordOpensPasswordChange() {
        val login = openLogin()
        login.tap(R.id.tv_forget)
        val register = opened(login, RegisterActivity::class.java)
        assertEquals(register.getString(R.string.title_change_password), register.view<android.widget.TextView>(R.id.tvTitle).text.toString())
        // The forget link opens RegisterActivity in password change mode, marked by the from extra
        // 1 and the change password title.
        assertTrue(register.intent.getStringExtra("from") == "1")
    }
}
