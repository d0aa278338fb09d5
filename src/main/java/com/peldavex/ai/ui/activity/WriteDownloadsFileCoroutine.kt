/*
 * Writes the JSON content to a file with the given name in the public Downloads directory, passing
 * it through the activity's progress-reporting writer. use closes the stream even if writing
 * throws, any exception propagates, and a completed write returns true.
 */
package com.peldavex.ai.ui.activity

import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 *  写入下载文件
 */
class WriteDownloadsFileCoroutine(
    private val fileName: String,
    private val activity: ChatHistoryBackupActivity,
    private val jsonContent: String,
    private val onProgress: (progress: Int) -> Unit,
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(downloadsDir, fileName)
        FileOutputStream(file).use { out ->
            activity.writeWithProgress(
                jsonContent,
                out,
                onProgress
            )
        }
        return true
    }
}
