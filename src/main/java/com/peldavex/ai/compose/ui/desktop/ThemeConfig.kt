/*
 * Keeps the desktop theme in Compose state and persists it as one JSON string in KvManager, while
 * per-chat wallpapers are separate plain entries. read() runs when the object is first used and
 * again through load(). Setters change only memory; nothing is stored until save().
 */
package com.peldavex.ai.compose.ui.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.peldavex.ai.R
import com.peldavex.ai.util.KvManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

/**
 * The desktop's theme: wallpaper (a drawable id or an image path/url), text colour, the music card's
 * colours (a null content colour follows the text colour), custom icons by desktop item type (an
 * image path), and each chat's wallpaper. Values are Compose state, stored as JSON in the key-value
 * store.
 */
object ThemeConfig {

    private const val KEY_THEME = "desktop_theme"
    /**
     * The chat id is appended to this prefix; a null id becomes the text "null", so all null ids
     * share one entry.
     */
    private const val KEY_CHAT_WALLPAPER = "desktop_chat_wallpaper_"

    private var themeWallpaper: Any? by mutableStateOf(R.drawable.desktop_wallpaper_1)
    private var themeTextColor: Color by mutableStateOf(Color.White)
    private var themeMusicTopColor: Color by mutableStateOf(Color(0xFF8E7BFF))
    private var themeMusicBottomColor: Color by mutableStateOf(Color(0xFF4B3BB8))
    private var themeMusicContentColor: Color? by mutableStateOf(null)
    private val icons = mutableStateMapOf<Int, Any>()

    init {
        read()
    }

    fun load(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) { read() }
    }

    /** Writes what is set now; the write does not stop when the screen that saves closes. */
    fun save(scope: CoroutineScope) {
        // The JSON is built on the caller's thread before the launch, so changes made after save()
        // returns are not part of this write.
        val json = JsonObject().apply {
            // Drawable ids and paths go under different keys so read() can tell them apart; a
            // wallpaper of any other type, or null, writes neither key and reads back as the
            // default wallpaper.
            when (val w = themeWallpaper) {
                is Int -> addProperty("wallpaperRes", w)
                is String -> addProperty("wallpaper", w)
            }
            addProperty("textColor", themeTextColor.toArgb())
            addProperty("musicTopColor", themeMusicTopColor.toArgb())
            addProperty("musicBottomColor", themeMusicBottomColor.toArgb())
            // Left out when null, so read() restores null and the card keeps following the text
            // colour.
            themeMusicContentColor?.let { addProperty("musicContentColor", it.toArgb()) }
            add("icons", JsonObject().apply { icons.forEach { (type, icon) -> addProperty(type.toString(), icon.toString()) } })
        }.toString()
        scope.launch(Dispatchers.IO + NonCancellable) {
            KvManager.instance.putForSync(KEY_THEME, json)
        }
    }

    private fun read() {
        // Unparsable or non-object JSON falls back to an empty object, so every field takes its
        // default.
        val json = runCatching {
            JsonParser.parseString(KvManager.instance.getOrDefault(KEY_THEME, "{}")).asJsonObject
        }.getOrNull() ?: JsonObject()
        themeWallpaper = when {
            json.has("wallpaperRes") -> json.get("wallpaperRes").asInt
            json.has("wallpaper") -> json.get("wallpaper").asString
            else -> R.drawable.desktop_wallpaper_1
        }
        themeTextColor = json.color("textColor") ?: Color.White
        themeMusicTopColor = json.color("musicTopColor") ?: Color(0xFF8E7BFF)
        themeMusicBottomColor = json.color("musicBottomColor") ?: Color(0xFF4B3BB8)
        themeMusicContentColor = json.color("musicContentColor")
        // Cleared first so icons absent from the stored JSON do not linger; keys that are not
        // integers are skipped.
        icons.clear()
        json.getAsJsonObject("icons")?.entrySet()?.forEach { (type, icon) ->
            type.toIntOrNull()?.let { icons[it] = icon.asString }
        }
    }

    private fun JsonObject.color(name: String): Color? = if (has(name)) Color(get(name).asInt) else null

    fun getWallpaper(): Any? = themeWallpaper

    fun setWallpaper(value: Any?) {
        themeWallpaper = value
    }

    fun getTextColor(): Color = themeTextColor

    fun setTextColor(value: Color) {
        themeTextColor = value
    }

    fun getMusicTopColor(): Color = themeMusicTopColor

    fun setMusicTopColor(value: Color) {
        themeMusicTopColor = value
    }

    fun getMusicBottomColor(): Color = themeMusicBottomColor

    fun setMusicBottomColor(value: Color) {
        themeMusicBottomColor = value
    }

    fun getMusicContentColor(): Color? = themeMusicContentColor

    fun setMusicContentColor(value: Color?) {
        themeMusicContentColor = value
    }

    /**
     * The live state map is returned; putting or removing an entry shows at once on the desktop
     * and is stored at the next save().
     */
    fun getIcons(): MutableMap<Int, Any> = icons

    /** The wallpaper chosen for one chat (an image path/url), null for none. */
    fun getChatWallpaper(chatId: String?): String? =
        KvManager.instance.getOrDefault(KEY_CHAT_WALLPAPER + chatId, "").ifEmpty { null }

    /**
     * Unlike the theme fields, this writes straight to storage; getChatWallpaper treats an empty
     * stored string as no wallpaper.
     */
    fun setChatWallpaper(chatId: String?, value: String?) {
        KvManager.instance.putForSync(KEY_CHAT_WALLPAPER + chatId, value)
    }
}
