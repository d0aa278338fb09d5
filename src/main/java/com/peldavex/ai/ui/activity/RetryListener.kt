package com.peldavex.ai.ui.activity

import com.peldavex.ai.widget.StatusLayout
import com.peldavex.ai.widget.StatusLayout.StatusLayoutRetryListener

class RetryListener(private val activity: MemberActivity) : StatusLayoutRetryListener {
    /**
     * Shows loading at once, then reloads the member data.
     */
    override fun onRetry(layout: StatusLayout) {
        activity.showLoading()
        activity.getDetail()
    }
}
