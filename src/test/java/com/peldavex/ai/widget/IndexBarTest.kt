package com.peldavex.ai.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An IndexBar on screen, touched through the window as a finger touches it. */
@RunWith(RobolectricTestRunner::class)
class IndexBarTest {

    private val reported = mutableListOf<Pair<Char, Int>>()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    // 27 cells of 20 px between the offsets: cell i spans 40 + 20i until 60 + 20i
    private val bar = IndexBar(activity).apply {
        setOffsets(40f, 60f)
        setListener { letter, index -> reported += letter to index }
        val holder = FrameLayout(activity)
        holder.addView(this, FrameLayout.LayoutParams(60, 640))
        activity.setContentView(holder)
    }

    private fun touch(action: Int, y: Float) {
        shadowOf(Looper.getMainLooper()).idle()
        // a frame is drawn before any finger lands: onDraw sizes the cells
        activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        val ev = MotionEvent.obtain(t, t, action, at[0] + 30f, at[1] + y, 0)
        activity.window.decorView.dispatchTouchEvent(ev)
        ev.recycle()
    }

    @Test
    fun touchingALetterReportsIt() {
        touch(MotionEvent.ACTION_DOWN, 40f + 20 * 4 + 10) // E
        touch(MotionEvent.ACTION_UP, 40f + 20 * 4 + 10)
        assertEquals(listOf('E' to 4), reported)
    }

    @Test
    fun draggingReportsEachNewLetterOnce() {
        touch(MotionEvent.ACTION_DOWN, 45f) // A
        touch(MotionEvent.ACTION_MOVE, 55f) // still A
        touch(MotionEvent.ACTION_MOVE, 40f + 20 * 2 + 5) // C
        touch(MotionEvent.ACTION_MOVE, 40f + 20 * 26 + 5) // #
        touch(MotionEvent.ACTION_UP, 40f + 20 * 26 + 5)
        assertEquals(listOf('A' to 0, 'C' to 2, '#' to 26), reported)
    }
}
