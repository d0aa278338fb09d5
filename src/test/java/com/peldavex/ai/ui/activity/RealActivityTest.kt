/*
 * Checks real-name verification end to end: entering a name and ID number in the verification
 * screen, the record stored on the server, and the settings row that shows the status. Before each
 * test a fresh backend is started and user 1 is signed in through the account helpers; after each
 * test the backend is stopped.
 */
package com.peldavex.ai.ui.activity

import android.widget.EditText
import com.peldavex.ai.account.opened
import com.peldavex.ai.account.signIn
import com.peldavex.ai.account.tap
import com.peldavex.ai.account.type
import com.peldavex.ai.account.view
import com.peldavex.ai.account.waitForToast
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import com.peldavex.widget.layout.SettingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = startBackend()
        signIn(backend)
    }

    @After
    fun stop() = backend.stop()

    /**
     * Reads child 1 of the SettingBar as its value text.
     */
    private fun SettingActivity.realRow(): String =
        view<SettingBar>(R.id.sbReal).getChildAt(1).let { (it as android.widget.TextView).text.toString() }

    @Test
    fun verifiedNameShowsInSettings() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Before verification, the row shows the off string.
        assertEquals(setting.getString(R.string.common_real_name_verification_off), setting.realRow())
        setting.tap(R.id.sbReal)
        val real = opened(setting, RealActivity::class.java)

        real.type(R.id.edtName, "张三")
        // A 14-character number is refused with a format toast, and the screen stays open.
        real.type(R.id.edtNum, "11010119900307")
        real.tap(R.id.tvBtnConfirm)
        waitForToast("身份证号格式错误")
        assertFalse(real.isFinishing)

        // An 18-character number ending in a lowercase x is accepted. The server stores it with an
        // uppercase X.
        real.type(R.id.edtNum, "11010119900307001x")
        real.tap(R.id.tvBtnConfirm)
        waitUntil { real.isFinishing }
        // authStatus 1 on the server marks the user as verified.
        assertEquals(1, backend.user("1").get("authStatus").asInt)
        assertEquals("11010119900307001X", backend.user("1").get("idNumber").asString)
        // The settings screen, still alive, updates its row without being rebuilt.
        waitUntil { setting.realRow() == setting.getString(R.string.common_real_name_verification_on) }

        // A new verification screen shows the stored name with the field disabled.
        val again = Robolectric.buildActivity(RealActivity::class.java).setup().get()
        assertEquals("张三", again.view<EditText>(R.id.edtName).text.toString())
        assertFalse(again.view<EditText>(R.id.edtName).isEnabled)
    }

    @Test
    fun blankNameIsAskedFor() {
        val real = Robolectric.buildActivity(RealActivity::class.java).setup().get()
        // A name made only of spaces counts as blank: a toast appears and no authStatus is
        // written.
        real.type(R.id.edtName, "   ")
        real.type(R.id.edtNum, "11010119900307001X")
        real.tap(R.id.tvBtnConfirm)
        waitForToast(real.getString(R.string.toast_your_name))
        assertFalse(backend.user("1").has("authStatus"))
    }
}
