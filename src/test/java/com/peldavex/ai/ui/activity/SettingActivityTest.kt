/*
 * Tests the settings screen and the screens it opens against a fresh backend, with user 1 signed
 * in and a settings screen built before every test. Rows that lead elsewhere are followed with
 * opened. Actions behind a confirmation go through confirmDialog, which waits until the latest
 * dialog is showing and then taps confirm. Each test checks the screen and also the backend or the
 * local store, so a change that is only drawn would not pass.
 */
package com.peldavex.ai.ui.activity

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.account.opened
import com.peldavex.ai.account.signIn
import com.peldavex.ai.account.tap
import com.peldavex.ai.account.type
import com.peldavex.ai.account.view
import com.peldavex.ai.account.waitForToast
import backend.BackendServer
import com.google.gson.JsonObject
import com.peldavex.ai.R
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.startBackend
import com.peldavex.ai.ui.dialogFragment.RolePreferenceDialog
import com.peldavex.ai.util.LanguageUtils
import com.peldavex.ai.waitUntil
import com.peldavex.widget.layout.SettingBar
import com.peldavex.widget.view.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private lateinit var backend: BackendServer
    private lateinit var token: String
    /**
     * Reassigned in the language test, so that row reads the rebuilt screen.
     */
    private lateinit var setting: SettingActivity

    @Before
    fun start() {
        backend = startBackend()
        token = signIn(backend)
        // Built after signIn, so it loads as a signed-in user.
        setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    @After
    fun stop() = backend.stop()

    /**
     * The value text is child 1 of the SettingBar, read the same way as in the real-name test.
     */
    private fun row(id: Int): String = (setting.view<SettingBar>(id).getChildAt(1) as TextView).text.toString()

    private fun confirmDialog() {
        // Dialogs can appear after asynchronous work; tapping before this would reach an older
        // dialog or null.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
    }

    @Test
    fun logoutEndsTheSessionAndShowsLogin() {
        setting.tap(R.id.sb_setting_setting_exit)
        confirmDialog()
        // The wait uses peek so that the intent stays for the assertion that follows.
        waitUntil { shadowOf(setting).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(setting).nextStartedActivity.component?.className)
        // Logout invalidates the token on the server, sets the local token to the empty string,
        // and finishes settings.
        assertNull(backend.userIdForToken(token))
        assertEquals("", KvStore.getToken())
        assertTrue(setting.isFinishing)
    }

    @Test
    fun cancelAccountDeletesItAfterConfirmation() {
        setting.tap(R.id.sb_account_cancellation)
        val cancel = opened(setting, AccountCancelActivity::class.java)
        cancel.tap(R.id.btn_account_cancel)
        confirmDialog()
        waitUntil { shadowOf(cancel).peekNextStartedActivity() != null }
        // The backend returns null for user 1 once the account is deleted.
        assertNull(backend.user("1"))
        assertEquals(LoginActivity::class.java.name, shadowOf(cancel).nextStartedActivity.component?.className)
    }

    @Test
    fun autoPlayStaysOffUntilBought() {
        val switch = setting.view<SwitchButton>(R.id.sb_setting_switch)
        // Turning the switch on is undone at once, and a dialog follows that leads to the member
        // screen.
        switch.isChecked = true
        assertFalse(switch.isChecked)
        confirmDialog()
        waitUntil { shadowOf(setting).peekNextStartedActivity() != null }
        assertEquals(MemberActivity::class.java.name, shadowOf(setting).nextStartedActivity.component?.className)
        // Neither the stored auto-play flag nor the switch turns on.
        assertFalse(KvStore.isAutoPlay())
        assertFalse(switch.isChecked)
    }

    @Test
    fun teenModeTurnsOnWithAPasswordAndOffOnlyWithIt() {
        setting.tap(R.id.sbTeenMode)
        val teen = opened(setting, TeenModeActivity::class.java)
        // The switch with no password entered only shows the hint toast.
        teen.tap(R.id.btn_teen_mode_switch)
        waitForToast(teen.getString(R.string.teen_mode_password_hint))
        teen.type(R.id.et_teen_mode_password, "2468")
        teen.tap(R.id.btn_teen_mode_switch)
        waitUntil { teen.isFinishing }
        // userModel 2 on the server marks teen mode as on.
        assertEquals(2, backend.user("1").get("userModel").asInt)
        waitUntil { row(R.id.sbTeenMode) == setting.getString(R.string.common_teen_mode_on) }

        // A fresh teen mode screen rejects a different password, and userModel stays 2.
        val off = Robolectric.buildActivity(TeenModeActivity::class.java).setup().get()
        off.type(R.id.et_teen_mode_password, "1357")
        off.tap(R.id.btn_teen_mode_switch)
        waitForToast("青少年模式密码错误")
        assertEquals(2, backend.user("1").get("userModel").asInt)
    }

    @Test
    fun invitationCodeIsTakenOnce() {
        // Adds an inviter whose code is INVITE2; NOPE matches no user and is refused.
        backend.addUser(JsonObject().apply { addProperty("nickname", "邀请人"); addProperty("code", "INVITE2") })
        setting.tap(R.id.sb_setting_invitation_code)
        val enter = opened(setting, EnterInvitationCodeActivity::class.java)
        enter.type(R.id.et_invitation_code, "NOPE")
        enter.tap(R.id.btn_invitation_code_commit)
        waitForToast("邀请码无效")
        enter.type(R.id.et_invitation_code, "INVITE2")
        enter.tap(R.id.btn_invitation_code_commit)
        waitUntil { enter.isFinishing }
        // The finished screen's result is handed to settings with receiveResult, and the row is
        // read after that.
        shadowOf(setting).receiveResult(enter.intent, shadowOf(enter).resultCode, shadowOf(enter).resultIntent)
        assertEquals("INVITE2", row(R.id.sb_setting_invitation_code))
        assertEquals("INVITE2", backend.user("1").get("invitationCode").asString)
    }

    @Test
    fun blacklistUnblocksAnAuthor() {
        setting.tap(R.id.sb_setting_blacklist)
        val blacklist = opened(setting, BlacklistActivity::class.java)
        val list = blacklist.view<RecyclerView>(R.id.rv_blacklist)
        // Waits until both entries of user 1's blacklist have loaded.
        waitUntil { list.adapter?.itemCount == 2 }
        list.measure(0, 0)
        // The list is measured and laid out at a real size so view holders exist for
        // findViewHolderForAdapterPosition.
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_blacklist_remove)!!.performClick()
        waitUntil { list.adapter?.itemCount == 1 }
        // A new blacklist screen also loads only one entry, which shows the removal reached the
        // server.
        val again = Robolectric.buildActivity(BlacklistActivity::class.java).setup().get()
        waitUntil { again.view<RecyclerView>(R.id.rv_blacklist).adapter?.itemCount == 1 }
    }

    @Test
    fun languageAndRolePreferenceShowInTheirRows() {
        setting.tap(R.id.sb_setting_language)
        val language = opened(setting, LanguageActivity::class.java)
        language.tap(R.id.sb_language_en)
        // The language code changes at once; settings is rebuilt so its row shows the new label.
        assertEquals("en", LanguageUtils.getLanguageCode())
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().let { setting = it }
        assertEquals("English", row(R.id.sb_setting_language))

        setting.tap(R.id.sb_setting_gender)
        // Runs pending main-looper work so that the dialog fragment and its view exist before they
        // are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = setting.supportFragmentManager.findFragmentByTag("RolePreferenceDialog") as RolePreferenceDialog
        val content = dialog.requireView()
        content.findViewById<CheckBox>(R.id.cb_role_preference_man)!!.isChecked = true
        content.findViewById<CheckBox>(R.id.cb_role_preference_other)!!.isChecked = true
        content.findViewById<View>(R.id.tv_role_preference_confirm)!!.performClick()
        waitUntil { row(R.id.sb_setting_gender) == "男、其他" }
        // Choosing man and other stores tags 1 and 3 on the server, and the row lists both names.
        assertEquals(listOf("1", "3"), backend.user("1").getAsJsonArray("genderTags").map { it.asString })
    }

    @Test
    fun updateRowOffersTheNewerVersion() {
        // The row shows the installed version with a v prefix; tapping it opens a dialog naming
        // 1.1.0.
        assertEquals("v1.0.0", row(R.id.itemUpdate))
        setting.tap(R.id.itemUpdate)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val name = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvUpdateName)!!.text.toString()
        assertEquals("1.1.0", name)
    }
}
