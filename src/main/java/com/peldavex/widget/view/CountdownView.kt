/*
 * A text view that counts down seconds after start(): it shows "N s" once a second and takes no
 * clicks, then restores the text it had when start() was called and is enabled again.
 */
package com.peldavex.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.peldavex.ai.R

class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), Runnable {

    companion object {
        private const val TOTAL_SECONDS = 60
    }

    private var currentSecond = 0

    private var recordText: CharSequence? = null

    fun start() {
        removeCallbacks(this)
        recordText = text
        isEnabled = false
        currentSecond = TOTAL_SECONDS
        post(this)
    }

    private fun stop() {
        removeCallbacks(this)
        currentSecond = 0
        text = recordText
        isEnabled = true
    }

    override fun run() {
        if (currentSecond <= 0) {
            stop()
            return
        }
        text = context.getString(R.string.widget_countdown_format, currentSecond)
        currentSecond--
        postDelayed(this, 1000)
    }

    override fun onDetachedFromWindow() {
        if (currentSecond > 0) {
            stop()
        }
        super.onDetachedFromWindow()
    }
}
