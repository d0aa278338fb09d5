package com.peldavex.ai.other

import android.os.SystemClock
import android.view.View

/**
 * Drops repeats of the same action within a short window.
 */
object ClickThrottle {

    private const val WINDOW_MILLIS = 500L
    private val lastTimes = HashMap<String, Long>()

    /** True when [key] already ran within the window; otherwise records this run. */
    fun isThrottled(key: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastTimes[key]
        if (last != null && now - last < WINDOW_MILLIS) return true
        lastTimes[key] = now
        return false
    }

    fun isFastClick(view: View): Boolean = isThrottled("view:" + view.id)
}
