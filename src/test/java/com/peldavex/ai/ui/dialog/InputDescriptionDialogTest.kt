/*
 * Shows InputDescriptionDialog with a preset description and checks that confirm hands the typed
 * text to the listener exactly as typed, then closes the dialog.
 */
package com.peldavex.ai.ui.dialog

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import base.BaseDialog
import com.peldavex.ai.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class InputDescriptionDialogTest {

    @Test
    fun confirmHandsBackTheTypedTextAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val answers = mutableListOf<String>()
        val builder = InputDescriptionDialog.InputBuilder(activity).setDescription("房租").setListener(object : InputDescriptionDialog.Listener {
            override fun onConfirm(dialog: BaseDialog?, content: String) {
                answers += content
            }
        })
        builder.show()
        // Idling lets the show posted to the main looper finish before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val input = builder.findViewById<EditText>(R.id.edtInput)!!
        assertEquals("房租", input.text.toString())
        // The trailing space is kept so the test shows the text is passed on untrimmed.
        input.setText("午饭钱 ")
        builder.findViewById<TextView>(R.id.tvBtnConfirm)!!.performClick()
        // A list, not a single value, so a second onConfirm call would fail the check.
        assertEquals(listOf("午饭钱 "), answers)
        assertFalse(builder.isShowing())
    }
}
