package com.peldavex.ai.util

import java.security.MessageDigest

/**
 * File names for cached voice audio, one per sound key.
 */
object AudioFileNames {

    fun fileNameFor(soundKey: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(soundKey.toByteArray(Charsets.UTF_8))
        return "tts_" + digest.joinToString("") { "%02x".format(it) }
    }
}
