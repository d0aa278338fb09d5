/*
 * Each with() call wraps the preferences file named sp_helper. get takes the type from the default
 * and falls back to the raw stored value for other types. put picks the typed putter from the
 * value and stores any other value, Float included, as its text. put always uses apply, so the
 * write reaches disk later.
 */
package com.peldavex.ai.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Plain SharedPreferences access for values kept apart from [KvManager].
 */
class SpHelper private constructor(private val prefs: SharedPreferences) {

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        return when (default) {
            is String -> prefs.getString(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            else -> prefs.all[key] ?: default
        } as T
    }

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    companion object {
        fun with(context: Context): SpHelper =
            SpHelper(context.getSharedPreferences("sp_helper", Context.MODE_PRIVATE))
    }
}
