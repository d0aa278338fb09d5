package com.peldavex.ai.ui.activity

import android.app.Activity
import android.content.Intent
import base.BaseActivity
import com.peldavex.ai.http.api.MessageNoticeApi

/**
 * Hands the conversation chosen in ChatHistoryBackupSelActivity to its listener; no choice (or
 * leaving the screen) is a cancel.
 */
class SelectionResultCallback(
    private val listener: ChatHistoryBackupSelActivity.SelectionListener?,
) : BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        val bean = data?.getSerializableExtra("bean") as? MessageNoticeApi.Data
        if (resultCode == Activity.RESULT_OK && bean != null) {
            listener?.onSelected(bean)
        } else {
            listener?.onCancel()
        }
    }
}
