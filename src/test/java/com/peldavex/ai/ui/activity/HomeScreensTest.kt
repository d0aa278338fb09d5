/*
 * Exercises the screens reached from HomeActivity under Robolectric, against a local backend that
 * start launches and signs in as user 1 before each test. Each test builds the home screen and
 * taps a bottom navigation entry by its adapter position. It then checks the tab's views, the
 * intent the tap started, or the user record the backend keeps. Robolectric records started
 * intents instead of launching them, so tests build the next started activity themselves to go on.
 */
package com.peldavex.ai.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.peldavex.ai.R
import com.peldavex.ai.chat.ChatActivity
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The screens the home shell opens: its message and mine tabs, the create tab, teen mode. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {

    private lateinit var backend: BackendServer
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun start() {
        backend = startBackend()
        // Reflection sets AppConfig's private versionChecked field to true before any activity
        // exists; set(null, ...) works only because the field is static.
        AppConfig::class.java.getDeclaredField("versionChecked").apply { isAccessible = true }.set(null, true)
        // This id and nickname are what the mine tab test expects to see, shown as the nickname
        // and as ID：1.
        backend.signIn(info = UserInfoApi.Bean(id = "1", nickname = "测试用户"))
    }

    @After
    fun stop() = backend.stop()

    /**
     * setup takes the activity through create, start, resume and visible, so the navigation list
     * is laid out and its view holders exist when tap looks them up.
     */
    private fun home(): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, Intent(context, HomeActivity::class.java)).setup().get()

    private fun tap(home: HomeActivity, position: Int) {
        // The tests use these positions: 1 for messages, 2 for the create screen, 3 for the tab
        // teen mode refuses and 4 for mine; an unbound position fails here on the !!.
        home.findViewById<RecyclerView>(R.id.rvNavigation)!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(list: RecyclerView, id: Int): List<String> = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(id)!!.text.toString()
    }

    @Test
    fun messageTabListsTheFollowedCharacters() {
        val home = home()
        tap(home, 1)
        val list = home.findViewById<RecyclerView>(R.id.rvMessage)!!
        waitUntil { list.adapter!!.itemCount == 3 }
        // Measuring and laying out in a 1080 by 1920 frame makes the RecyclerView create its rows;
        // without it childCount stays zero and texts returns an empty list.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("林小雨", "苏晴", "顾北"), texts(list, R.id.tvName))
        assertEquals("爱看书的邻家女孩", texts(list, R.id.tvContent)[0])
        list.getChildAt(1).performClick()
        val chat = shadowOf(home).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals("203", chat.getStringExtra("id"))
    }

    @Test
    fun mineTabShowsTheUserAndOpensTheSettings() {
        val home = home()
        tap(home, 4)
        assertEquals("测试用户", home.findViewById<TextView>(R.id.tvNickname)!!.text.toString())
        assertEquals("ID：1", home.findViewById<TextView>(R.id.tvUserId)!!.text.toString())
        home.findViewById<View>(R.id.sbSetting)!!.performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun createTabMakesACharacterAndShowsIt() {
        val home = home()
        tap(home, 2)
        // Position 2 starts AiCreateActivity rather than switching a page, so the test builds that
        // activity from the recorded intent.
        val create = Robolectric.buildActivity(AiCreateActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        create.findViewById<View>(R.id.tvBtnCreate)!!.performClick()
        assertEquals(create.getString(R.string.ai_create_name_hint), ShadowToast.getTextOfLatestToast())
        // An empty name is refused with the name hint toast, and the screen stays open.
        assertFalse(create.isFinishing)

        create.findViewById<EditText>(R.id.etAiName)!!.setText("星野")
        create.findViewById<EditText>(R.id.etAiDescription)!!.setText("会弹钢琴的猫")
        create.findViewById<View>(R.id.tvBtnCreate)!!.performClick()
        // With a name and description filled in, the screen finishes once the create request
        // returns and starts AiDetailsActivity for the new character, id 213.
        waitUntil { create.isFinishing }
        val shown = shadowOf(create).nextStartedActivity
        assertEquals(AiDetailsActivity::class.java.name, shown.component?.className)
        assertEquals("213", shown.getStringExtra("id"))
    }

    @Test
    fun teenModePromptLeadsToTeenModeAndHomeThenKeepsToTheSquare() {
        val home = home()
        // Among the dialogs home shows at start, the teen mode prompt is the showing one that has
        // ivIconBig.
        val prompt = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.ivIconBig) != null }
        prompt.findViewById<View>(R.id.tvBtnConfirm)!!.performClick()
        val teen = Robolectric.buildActivity(TeenModeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        teen.findViewById<View>(R.id.btn_teen_mode_switch)!!.performClick()
        assertEquals(teen.getString(R.string.teen_mode_password_hint), ShadowToast.getTextOfLatestToast())

        teen.findViewById<EditText>(R.id.et_teen_mode_password)!!.setText("1234")
        teen.findViewById<View>(R.id.btn_teen_mode_switch)!!.performClick()
        waitUntil { teen.isFinishing }
        assertTrue(KvStore.isUserModelTwo())
        // The password 1234 turns teen mode on both locally and in the backend's user record,
        // where userModel becomes 2.
        assertEquals(2, backend.user("1")!!.get("userModel").asInt)

        tap(home, 3)
        // In teen mode, tapping position 3 leaves the pager on page 0 and shows a refusal dialog
        // instead; that dialog is told apart from the prompt by its cancel button.
        assertEquals(0, home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpPager)!!.currentItem)
        val refusal = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.tvBtnCancel) != null }
        assertEquals(home.getString(R.string.message_icon_dialog_title2), refusal.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
    }
}
