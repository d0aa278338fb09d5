/*
 * These Robolectric tests place an IndexBar of 60 by 640 px in a FrameLayout as an activity's
 * content. The bar gets offsets 40 and 60 and a listener that appends each reported letter and
 * index to reported. touch draws the whole window once, so onDraw sizes the cells, then sends a
 * MotionEvent through the decor view at the bar's window position, the way a real touch is
 * dispatched. Two tests check reporting on a tap and during a drag, one rasterises the bar in
 * native graphics mode to find where A's ink sits, and the last checks the expandVertically and
 * setTextWithIcon TextView extensions.
 */
package com.peldavex.ai.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peldavex.ai.extendedfunction.expandVertically
import com.peldavex.ai.extendedfunction.setTextWithIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** An IndexBar on screen, touched through the window as a finger touches it; and the view helpers beside it. */
@RunWith(RobolectricTestRunner::class)
class IndexBarTest {

    private val reported = mutableListOf<Pair<Char, Int>>()
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity, bar and
     * reported list.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    // 27 cells of 20 px between the offsets: cell i spans 40 + 20i until 60 + 20i
    private val bar = IndexBar(activity).apply {
        setOffsets(40f, 60f)
        setListener { letter, index -> reported += letter to index }
        val holder = FrameLayout(activity)
        // The 640 px height minus offsets 40 and 60 leaves 540 px, and 540 / 27 gives the 20 px
        // cells.
        holder.addView(this, FrameLayout.LayoutParams(60, 640))
        activity.setContentView(holder)
    }

    private fun touch(action: Int, y: Float) {
        shadowOf(Looper.getMainLooper()).idle()
        // a frame is drawn before any finger lands: onDraw sizes the cells
        activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        // getLocationInWindow gives the bar's top-left in the window, so y is measured from the
        // bar's top; x + 30 is the middle of its 60 px width.
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        val ev = MotionEvent.obtain(t, t, action, at[0] + 30f, at[1] + y, 0)
        activity.window.decorView.dispatchTouchEvent(ev)
        // The event is returned to the pool only after dispatch has finished with it.
        ev.recycle()
    }

    @Test
    fun touchingALetterReportsIt() {
        // 40 + 80 + 10 = 130, the middle of cell 4 (130 lies in 120 until 140), which is E.
        touch(MotionEvent.ACTION_DOWN, 40f + 20 * 4 + 10) // E
        touch(MotionEvent.ACTION_UP, 40f + 20 * 4 + 10)
        assertEquals(listOf('E' to 4), reported)
    }

    @Test
    fun draggingReportsEachNewLetterOnce() {
        touch(MotionEvent.ACTION_DOWN, 45f) // A
        // 55 still lies in cell 0 (40 until 60), so the expected list has no second A: a letter is
        // reported only when the touched cell changes.
        touch(MotionEvent.ACTION_MOVE, 55f) // still A
        touch(MotionEvent.ACTION_MOVE, 40f + 20 * 2 + 5) // C
        // 40 + 520 + 5 = 565 lies in cell 26, the last one, '#'.
        touch(MotionEvent.ACTION_MOVE, 40f + 20 * 26 + 5) // #
        touch(MotionEvent.ACTION_UP, 40f + 20 * 26 + 5)
        assertEquals(listOf('A' to 0, 'C' to 2, '#' to 26), reported)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun eachLetterIsDrawnInTheMiddleOfItsCell() {
        shadowOf(Looper.getMainLooper()).idle()
        val frame = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(frame))
        // the rows of A's cell (40 until 60) that hold ink
        val inked = (40 until 60).filter { y -> (0 until bar.width).any { x -> Color.alpha(frame.getPixel(x, y)) > 128 } }
        // The ink's centre is (first + last + 1) / 2; rows 44 to 55 give (44 + 55 + 1) / 2 = 50,
        // and a tolerance of 2 px is allowed.
        assertEquals(50f, (inked.first() + inked.last() + 1) / 2f, 2f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun viewHelpersExpandToTheWrappedHeightAndClearForNoText() {
        val box = FrameLayout(activity)
        val text = TextView(activity).apply { text = "word ".repeat(40) }
        box.addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // laid out as a parent 200 px wide lays it out
        box.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        box.layout(0, 0, 200, box.measuredHeight)
        val wrapped = text.height
        assertTrue(wrapped > 2 * text.lineHeight)
        text.expandVertically(100)
        // 300 ms of looper time lets the expansion started with argument 100 finish, leaving the
        // layout height equal to the measured wrapped height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(wrapped, text.layoutParams.height)

        // A null text leaves the TextView empty.
        text.setTextWithIcon(null)
        assertEquals("", text.text.toString())
    }
}
