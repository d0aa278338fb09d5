/*
 * Shows the fixed loading-error string resource as a toast on the backup activity when invoked.
 */
package com.peldavex.ai.ui.activity

import com.peldavex.ai.R

/**
 *  加载出错提示
 */
class LoadErrorToastCoroutine(private val activity: ChatHistoryBackupActivity) {

    operator fun invoke() {
        activity.toast(activity.getString(R.string.resume_chatting_loading_error3))
    }
}
