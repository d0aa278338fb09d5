package com.peldavex.ai.other

import android.os.SystemClock

/**
 * Double back to exit: the second press within two seconds of the first may leave.
 */
object ExitHelper {

    private const val INTERVAL = 2000L

    private var lastPress = 0L

    fun canExit(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val exit = lastPress != 0L && now - lastPress < INTERVAL
        lastPress = if (exit) 0L else now
        return exit
    }
}
