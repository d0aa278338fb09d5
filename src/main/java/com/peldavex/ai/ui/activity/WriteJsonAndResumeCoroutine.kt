/*
 * Runs the Downloads write on the IO dispatcher and resumes the waiting continuation with its
 * outcome. The outcome is true on success and false if the write throws.
 */
package com.peldavex.ai.ui.activity

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WriteJsonAndResumeCoroutine(
    private val cont: Continuation<Boolean>,
    private val fileName: String,
    private val activity: ChatHistoryBackupActivity,
    private val jsonContent: String,
    private val onProgress: (progress: Int) -> Unit,
) {
    suspend operator fun invoke() {
        val success = try {
            withContext(Dispatchers.IO) {
                WriteDownloadsFileCoroutine(
                    fileName,
                    activity,
                    jsonContent,
                    onProgress
                ).invoke()
            }
        } catch (e: Exception) {
            // A write that throws resumes false, so the caller is not left waiting.
            false
        }
        // Each invoke resumes the continuation exactly once, after withContext has returned to the
        // caller's dispatcher.
        cont.resume(success)
    }
}
