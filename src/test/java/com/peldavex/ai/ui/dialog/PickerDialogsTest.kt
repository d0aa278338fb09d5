/*
 * Each test makes its own AppCompatActivity, shows a dialog through its builder and answers it
 * with clicks or synthetic touches. It records what the listener or callback receives in local
 * variables or lists. idle() advances the main looper by 600 ms, so show and dismiss work, delayed
 * posts included, has run before views are read. Native graphics mode makes views measure and draw
 * with real pixels; the colour tests read the picker's colours from touches and save a screenshot.
 */
package com.peldavex.ai.ui.dialog

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialog
import com.peldavex.ai.R
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.sliders.AlphaSlideBar
import com.peldavex.ai.saveScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** MenuDialog, InputDialog, ColorPickerDialog and ExplainDialog, each built and shown as a caller does, answered as a user answers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickerDialogsTest {

    /**
     * A fresh activity for each call, so dialogs from different helpers never share a host.
     */
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Three items, in order Copy, Share, Report. The listener only appends, so the lists show both
     * how many calls were made and what each call carried. apply shows and idles, then returns the
     * builder.
     */
    private fun menu(picked: MutableList<String?>, cancelled: MutableList<Boolean>) =
        MenuDialog.MenuDialogBuilder(activity())
            .setItems(listOf(MenuDialog.Info(name = "Copy"), MenuDialog.Info(name = "Share"), MenuDialog.Info(name = "Report")))
            .setListener(object : MenuDialog.MenuListener {
                override fun onItemSelected(dialog: BaseDialog?, text: String?) { picked += text }
                override fun onCancel(dialog: BaseDialog?) { cancelled += true }
            })
            .apply { show(); idle() }

    @Test
    fun menuItemTappedIsReported() {
        val picked = mutableListOf<String?>()
        val cancelled = mutableListOf<Boolean>()
        val builder = menu(picked, cancelled)
        val list = builder.findViewById<RecyclerView>(R.id.rvList)!!
        // Three children means every item was bound at once.
        assertEquals(3, list.childCount)
        // the item is tapped where the sheet shows it, inside the window
        val item = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The tap goes in through the window's decor view in window coordinates, not performClick,
        // so it passes through the dialog's own touch dispatch. The assertion first proves the
        // item lies fully inside the window's height.
        val window = builder.getDialog()!!.window!!.decorView
        val at = IntArray(2).also { item.getLocationInWindow(it) }
        assertTrue(at[1] >= 0 && at[1] + item.height <= window.height)
        touch(window, at[0] + item.width / 2f, at[1] + item.height / 2f)
        // Adapter position 1 is the second item, "Share".
        assertEquals(listOf<String?>("Share"), picked)
        assertEquals(emptyList<Boolean>(), cancelled)
        assertFalse(builder.isShowing())
    }

    @Test
    fun menuCancelReportsNoItem() {
        val picked = mutableListOf<String?>()
        val cancelled = mutableListOf<Boolean>()
        val builder = menu(picked, cancelled)
        builder.findViewById<View>(R.id.tvBtnCancel)!!.performClick()
        assertEquals(listOf(true), cancelled)
        assertEquals(emptyList<String?>(), picked)
        assertFalse(builder.isShowing())
    }

    /**
     * Returns what onConfirm received, or null if it was never called.
     */
    private fun input(maxLength: Int, typed: String): String? {
        var confirmed: String? = null
        val builder = InputDialog.InputDialogBuilder(activity())
            .setTitle("Rename")
            .setMaxLength(maxLength)
            .setListener(object : InputDialog.OnInputListener {
                override fun onConfirm(dialog: BaseDialog?, content: String) { confirmed = content }
            })
        builder.show()
        idle()
        // Text is appended through the Editable, so an input filter on the field applies to it.
        builder.findViewById<EditText>(R.id.tv_input_message)!!.text.append(typed)
        builder.findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        assertFalse(builder.isShowing())
        return confirmed
    }

    @Test
    fun inputTypedTextIsHandedBackOnConfirm() {
        assertEquals("Evening walk", input(20, "Evening walk"))
    }

    @Test
    fun inputLongerThanMaxLengthIsCut() {
        // Max length 7 keeps the first 7 of the 12 characters of "Evening walk", giving "Evening".
        assertEquals("Evening", input(7, "Evening walk"))
    }

    private fun colorPicker(initial: Int, result: (ColorEnvelope?) -> Unit) =
        ColorPickerDialog.ColorPickerBuilder(activity()).setInitialColor(initial).setCallback(result)
            .apply { show(); idle() }

    /**
     * DOWN and then UP at the same point and time make a tap. Each event is recycled after
     * dispatch, and idle() lets resulting work run.
     */
    private fun touch(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(t, t, action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
        }
        idle()
    }

    @Test
    fun colourTouchedOnPaletteReachesCallback() {
        var result: ColorEnvelope? = null
        val builder = colorPicker(Color.RED) { result = it }
        val picker = builder.findViewById<ColorPickerView>(R.id.colorPickerView)!!
        // The touch is 20% across and halfway down the palette; the test only needs a point whose
        // colour differs from red.
        touch(picker, picker.width * 0.2f, picker.height * 0.5f)
        val touched = picker.color
        assertNotEquals(Color.RED, touched)
        // the alpha slider, moved half way, halves the opacity; the dialog draws with it
        val alpha = builder.findViewById<AlphaSlideBar>(R.id.alphaSlideBar)!!
        // Both slide bars must have a height, or the slider touch below could not land on them.
        assertTrue(alpha.height > 0 && builder.findViewById<View>(R.id.brightnessSlideBar)!!.height > 0)
        touch(alpha, alpha.width * 0.5f, alpha.height / 2f)
        saveScreen(builder.getDialog()!!.window!!.decorView, "color-picker")
        // Masking with 0xFFFFFF keeps only red, green and blue, so the hue must stay unchanged
        // while the alpha drops. Half of 255 is 127.5, hence 128 with a tolerance of 2.
        assertEquals(touched and 0xFFFFFF, picker.color and 0xFFFFFF)
        assertEquals(128f, Color.alpha(picker.color).toFloat(), 2f)
        builder.findViewById<View>(R.id.tvBtnConfirm)!!.performClick()
        assertEquals(picker.color, result!!.color)
        assertFalse(builder.isShowing())
    }

    @Test
    fun untouchedPickerHandsBackInitialColour() {
        var result: ColorEnvelope? = null
        // The literal exceeds Int.MAX_VALUE, so Kotlin types it as Long and toInt() keeps its 32
        // bits. Its alpha byte is 0x80, which is 128.
        val builder = colorPicker(0x80FF8000.toInt()) { result = it }
        builder.findViewById<View>(R.id.tvBtnConfirm)!!.performClick()
        assertEquals(0x80FF8000.toInt(), result!!.color)
    }

    @Test
    fun pickerWithoutInitialColourPreviewsTheTouchAndFollowsTheSliders() {
        val builder = ColorPickerDialog.ColorPickerBuilder(activity()).apply { show(); idle() }
        val picker = builder.findViewById<ColorPickerView>(R.id.colorPickerView)!!
        touch(picker, picker.width * 0.2f, picker.height * 0.5f)
        // stvContent shows the hex code of the picker's current colour envelope.
        assertEquals(picker.colorEnvelope.hexCode, builder.findViewById<TextView>(R.id.stvContent)!!.text.toString())
        val alpha = builder.findViewById<AlphaSlideBar>(R.id.alphaSlideBar)!!
        touch(alpha, alpha.width * 0.5f, alpha.height / 2f)
        assertEquals(128f, Color.alpha(picker.color).toFloat(), 2f)
    }

    @Test
    fun colourPickerCancelCallsNothingBack() {
        var called = false
        val builder = colorPicker(Color.BLUE) { called = true }
        builder.findViewById<View>(R.id.tvBtnCancel)!!.performClick()
        assertFalse(called)
        assertFalse(builder.isShowing())
    }

    @Test
    fun explainDialogComesBackWithItsTextAfterARotation() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        ExplainDialog("规则", "每天签到可得积分").show(controller.get().supportFragmentManager, "explain")
        idle()
        // Recreating the activity rebuilds its fragments, so the texts checked next come from the
        // restored fragment, not from the instance built above.
        val rotated = controller.recreate().get()
        idle()
        val view = (rotated.supportFragmentManager.findFragmentByTag("explain") as ExplainDialog).requireView()
        assertEquals("规则", view.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertEquals("每天签到可得积分", view.findViewById<TextView>(R.id.tvContent)!!.text.toString())
    }
}
