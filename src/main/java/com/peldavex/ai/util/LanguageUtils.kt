package com.peldavex.ai.util

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * The app's language: "zh_cn", "zh_TW", "en", "ja" or "ko".
 */
object LanguageUtils {

    private const val KEY_LANGUAGE = "kv_language_code"

    /** The language chosen in the app, else the one of the system that comes closest. */
    fun getLanguageCode(): String = KvManager.instance.getOrDefault(KEY_LANGUAGE, systemLanguageCode())

    /** Keeps [code] and shows the app in that language. */
    fun setLanguageCode(code: String) {
        KvManager.instance.putForSync(KEY_LANGUAGE, code)
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(code.replace('_', '-')))
    }

    private fun systemLanguageCode(): String {
        val locale = Locale.getDefault()
        return when (locale.language) {
            "zh" -> if (locale.script == "Hant" || locale.country in listOf("TW", "HK", "MO")) "zh_TW" else "zh_cn"
            "ja", "ko" -> locale.language
            else -> "en"
        }
    }
}
