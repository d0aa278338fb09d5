/*
 * Shows the stored exception's message as a toast on the backup activity when invoked.
 */
package com.peldavex.ai.ui.activity

class ExceptionToastCoroutine(private val activity: ChatHistoryBackupActivity, private val e: Exception) :
    Function0<Unit> {
    override fun invoke() {
        activity.toast(e.message)
    }
}
