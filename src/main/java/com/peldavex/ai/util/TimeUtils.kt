package com.peldavex.ai.util

import androidx.annotation.StringRes
import runtime.AppRuntime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates and durations as the screens show them.
 */
object TimeUtils {

    fun isSameDay(first: Long, second: Long): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = first }
        val b = Calendar.getInstance().apply { timeInMillis = second }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    fun isToday(millis: Long): Boolean = isSameDay(millis, System.currentTimeMillis())

    /** "yyyy-MM-dd HH:mm" */
    fun format(millis: Long): String = formatDateTime(Date(millis))

    fun formatDateTime(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)

    /** "HH:mm" for today, else "MM-dd HH:mm" */
    fun formatTime(millis: Long): String =
        SimpleDateFormat(if (isToday(millis)) "HH:mm" else "MM-dd HH:mm", Locale.getDefault()).format(Date(millis))

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    fun formatDuration(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }

    /** [expired] when no time is left, else [limitFormat] given the days, hours and minutes left. */
    fun formatCountdown(seconds: Long, @StringRes expired: Int, @StringRes limitFormat: Int): String {
        val context = AppRuntime.instance.context
        if (seconds <= 0) return context.getString(expired)
        return context.getString(limitFormat, seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60)
    }
}
