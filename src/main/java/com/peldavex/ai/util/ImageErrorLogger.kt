package com.peldavex.ai.util

import android.app.ActivityManager
import android.content.Context
import android.util.Log

/**
 * Logs an image that could not be handled for want of memory, with the memory left at that moment.
 */
object ImageErrorLogger {

    fun logError(context: Context) {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(info)
        val runtime = Runtime.getRuntime()
        Log.e("ImageErrorLogger", "out of memory handling an image: heap ${runtime.totalMemory() - runtime.freeMemory()}/" +
            "${runtime.maxMemory()} bytes, device free ${info.availMem} bytes, low memory ${info.lowMemory}")
    }
}
