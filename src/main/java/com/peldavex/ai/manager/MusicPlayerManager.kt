package com.peldavex.ai.manager

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Plays the user's songs for the desktop: one song at a time, with its title and playing state kept
 * as Compose state for the desktop's music card.
 */
object MusicPlayerManager {

    private var context: Context? = null
    private var player: MediaPlayer? = null

    var currentTitle: String? by mutableStateOf(null)
        private set
    var isPlaying: Boolean by mutableStateOf(false)
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Stops the song playing now and starts [url] once it is prepared. */
    fun play(title: String?, url: String?) {
        val context = context ?: return
        release()
        currentTitle = title
        if (url.isNullOrEmpty()) return
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url))
            mediaPlayer.setOnPreparedListener {
                it.start()
                isPlaying = true
            }
            mediaPlayer.setOnCompletionListener { isPlaying = false }
            mediaPlayer.setOnErrorListener { _, _, _ ->
                isPlaying = false
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            release()
        }
    }

    /** Pauses the song playing, or goes on with the paused one. */
    fun toggle() {
        val mediaPlayer = player ?: return
        try {
            if (mediaPlayer.isPlaying) mediaPlayer.pause() else mediaPlayer.start()
            isPlaying = mediaPlayer.isPlaying
        } catch (e: IllegalStateException) {
            isPlaying = false
        }
    }

    private fun release() {
        player?.release()
        player = null
        isPlaying = false
    }
}
