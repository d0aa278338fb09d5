/*
 * Wraps one preferences file named kv_store behind a single instance, which init must set from the
 * Application before instance is read. Reads take their type from the default passed in. Writes
 * take theirs from the value, with null removing the key, and the caller picks apply or commit
 * through the put method. clearUser wipes only the session keys, and only for the user whose id is
 * stored.
 */
package com.peldavex.ai.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value storage on SharedPreferences: "async" writes are applied in the background,
 * "sync" writes are committed before returning.
 */
class KvManager private constructor(private val prefs: SharedPreferences) {

    /**
     * Example: getOrDefault("kv_is_member", false) reads a Boolean; if that key holds another
     * type, the ClassCastException is caught and false comes back.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOrDefault(key: String, default: T): T {
        if (!prefs.contains(key)) return default
        return try {
            when (default) {
                is String -> prefs.getString(key, default)
                is Int -> prefs.getInt(key, default)
                is Long -> prefs.getLong(key, default)
                is Boolean -> prefs.getBoolean(key, default)
                is Float -> prefs.getFloat(key, default)
                else -> prefs.all[key]
            } as T ?: default
        } catch (e: ClassCastException) {
            default
        }
    }

    fun <T> getSyncOrDefault(key: String, default: T): T = getOrDefault(key, default)

    fun putForAsync(key: String, value: Any?) {
        edit(key, value).apply()
    }

    fun putForSync(key: String, value: Any?) {
        edit(key, value).commit()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    /** Forgets the signed-in user's session and profile, when [user] is that user. */
    fun clearUser(user: String) {
        // With "42" stored, clearUser("42") removes every key in USER_KEYS and clearUser("7")
        // removes none; with no id stored, only an empty user matches.
        if (getOrDefault(USER_ID, "") != user) return
        val editor = prefs.edit()
        USER_KEYS.forEach { editor.remove(it) }
        editor.commit()
    }

    fun clearAll() {
        // This also removes keys outside USER_KEYS, such as the language choice.
        prefs.edit().clear().commit()
    }

    private fun edit(key: String, value: Any?): SharedPreferences.Editor {
        val editor = prefs.edit()
        when (value) {
            // Types without a putter are stored as text, so a Double 1.5 becomes "1.5" and reads
            // back only with a String default.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        return editor
    }

    companion object {
        private const val USER_ID = "kv_user_id"
        private val USER_KEYS = listOf(
            USER_ID, "kv_token", "kv_user_info", "kv_user_id_im", "kv_user_id_im_userSig", "kv_phone",
            "kv_email", "kv_is_member", "kv_is_custom_bg", "kv_user_model", "kv_teenagers_mode_timeout",
            "kv_is_set_teenagers_password", "kv_created_count", "kv_ai_number", "kv_auto_voice_status"
        )

        lateinit var instance: KvManager
            private set

        fun init(application: Application) {
            instance = KvManager(application.getSharedPreferences("kv_store", Context.MODE_PRIVATE))
        }
    }
}
