/*
 * Checks that PickerLayoutManager reports the row that snaps into the centre after a finger drag.
 * The list is a RecyclerView of twelve text rows inside a live AppCompatActivity, 600 px wide. The
 * test attaches the manager through its Builder with a listener that records every position it
 * reports. It then lets the main looper settle and simulates a slow drag of just over three rows.
 * It finds the child straddling the list's vertical midpoint, and requires both that child and the
 * last reported position to be row 3.
 */
package com.peldavex.ai.manager

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** A picker list of text rows dragged by a finger; the listener must get the row that settles in the centre. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout: a row measured too narrow wraps and grows
class PickerLayoutManagerTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own fully set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Every position the listener reports, in order; only the last one is checked.
     */
    private val selected = mutableListOf<Int>()

    /**
     * Twelve full-width rows with 20 px top and bottom padding; each row's height comes from its
     * measured text rather than a fixed value.
     */
    private class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 12
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textSize = 18f
                setPadding(0, 20, 0, 20)
            }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = "Hour ${position + 1} of the day"
        }
    }

    /**
     * The main looper is paused, so posted layout, scroll and snap work only runs when it is
     * advanced, 100 ms at a time here.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Sends DOWN at the list centre and ten MOVE events 100 ms apart that move the finger up by dy
     * in total. It then holds still for a second and lifts at the same point, so the release
     * carries little velocity and the final position comes from snapping.
     */
    private fun drag(list: RecyclerView, dy: Int) {
        val x = list.width / 2f
        val y0 = list.height / 2f
        var t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) {
            MotionEvent.obtain(t, t, action, x, y, 0).also { list.dispatchTouchEvent(it) }.recycle()
            t += 100
        }
        send(MotionEvent.ACTION_DOWN, y0)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, y0 - dy * i / 10f)
        t += 1000
        send(MotionEvent.ACTION_MOVE, y0 - dy)
        send(MotionEvent.ACTION_UP, y0 - dy)
        // Twenty idles, 2 seconds in all, give the snap time to finish before the test looks at
        // the layout.
        repeat(20) { idle() }
    }

    @Test
    fun dragReportsTheRowSettledInTheCentre() {
        val list = RecyclerView(activity)
        list.adapter = Rows()
        PickerLayoutManager.Builder(activity).setListener(object : PickerLayoutManager.OnItemSelectedListener {
            override fun onItemSelected(recyclerView: RecyclerView, position: Int) { selected += position }
        }).attachTo(list)
        // Fixed 600 px width and wrapped height, so the manager decides how tall the list becomes.
        activity.setContentView(FrameLayout(activity).apply { addView(list, FrameLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT)) })
        repeat(5) { idle() }
        // All rows bind text of the same form, so the first child's height is taken as the height
        // of every row.
        val row = list.getChildAt(0).height
        // three rows show (the default visibleCount), the first one in the middle
        assertEquals(3 * row, list.height)
        // Top padding of one row lets row 0 sit in the middle of three visible slots.
        assertEquals(row, list.paddingTop)
        // Drags 3*row + row/3 with integer division, e.g. row 90 gives 270 + 30 = 300; the extra
        // third is under half a row, so the snap settles on row 3.
        drag(list, row * 3 + row / 3)
        val centre = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.top <= list.height / 2 && it.bottom > list.height / 2 }
        assertEquals(3, list.getChildAdapterPosition(centre))
        assertEquals(3, selected.last())
    }
}
