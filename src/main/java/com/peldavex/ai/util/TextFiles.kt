package com.peldavex.ai.util

import java.io.File

/**
 * Small text files.
 */
object TextFiles {

    /** Writes [text] (UTF-8) over the file, making its folder when missing. */
    fun writeText(file: File, text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text, Charsets.UTF_8)
    }
}
