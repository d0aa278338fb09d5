package com.peldavex.ai.util.audio.streaming.beta2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.RandomAccessFile

/**
 * The cached voice of one message: the cache file names the PCM audio synthesised earlier, which
 * is turned into a WAV file to play.
 */
class AudioCache {

    @Volatile
    private var cancelled = false

    /** Stops a load that is running; the next load starts afresh. */
    fun cancel() {
        cancelled = true
    }

    /** True when the cached audio was written to [wavPath]. */
    suspend fun loadFromCache(cachePath: String, wavPath: String): Boolean = withContext(Dispatchers.IO) {
        cancelled = false
        val cacheFile = File(cachePath)
        val pcmPath = if (cacheFile.isFile) cacheFile.readText().trim() else ""
        if (pcmPath.isEmpty() || !File(pcmPath).isFile) {
            return@withContext false
        }
        !cancelled && pcmToWav(pcmPath, wavPath) && !cancelled
    }

    companion object {
        const val SAMPLE_RATE = 44100

        /** Writes 16-bit mono PCM at [SAMPLE_RATE] as a WAV file; false when it cannot be read or written. */
        fun pcmToWav(pcmPath: String, wavPath: String): Boolean {
            return try {
                val pcm = File(pcmPath).readBytes()
                RandomAccessFile(wavPath, "rw").use { out ->
                    out.setLength(0)
                    out.writeBytes("RIFF")
                    out.writeInt(Integer.reverseBytes(36 + pcm.size))
                    out.writeBytes("WAVEfmt ")
                    out.writeInt(Integer.reverseBytes(16))
                    out.writeShort(java.lang.Short.reverseBytes(1).toInt())
                    out.writeShort(java.lang.Short.reverseBytes(1).toInt())
                    out.writeInt(Integer.reverseBytes(SAMPLE_RATE))
                    out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2))
                    out.writeShort(java.lang.Short.reverseBytes(2).toInt())
                    out.writeShort(java.lang.Short.reverseBytes(16).toInt())
                    out.writeBytes("data")
                    out.writeInt(Integer.reverseBytes(pcm.size))
                    out.write(pcm)
                }
                true
            } catch (e: Exception) {
                File(wavPath).delete()
                false
            }
        }
    }
}
