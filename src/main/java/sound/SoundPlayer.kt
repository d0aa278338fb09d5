package sound

import android.media.MediaPlayer

/**
 * Plays one sound file at a time through the device's media player; a new file or stop() ends the
 * one playing, whose listener then hears it did not finish.
 */
class SoundPlayer private constructor() {

    interface FinishListener {
        fun onFinished(success: Boolean)
    }

    class Holder internal constructor() {
        private val player = SoundPlayer()

        fun player(): SoundPlayer = player
    }

    companion object {
        val holder = Holder()
    }

    private var mediaPlayer: MediaPlayer? = null
    private var key: String? = null
    private var listener: FinishListener? = null

    val isActive: Boolean
        get() = mediaPlayer != null

    /** The path of the file playing, null when none is. */
    fun currentKey(): String? = key

    fun playFile(path: String, listener: FinishListener) {
        stop()
        key = path
        this.listener = listener
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setDataSource(path)
            player.setOnCompletionListener { finish(true) }
            player.setOnErrorListener { _, _, _ ->
                finish(false)
                true
            }
            player.prepare()
            player.start()
        } catch (e: Exception) {
            finish(false)
        }
    }

    fun stop() {
        if (mediaPlayer != null) {
            finish(false)
        }
    }

    private fun finish(success: Boolean) {
        val finished = listener
        mediaPlayer?.release()
        mediaPlayer = null
        key = null
        listener = null
        finished?.onFinished(success)
    }
}
