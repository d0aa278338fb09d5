package com.peldavex.ai.ui.activity

import action.StatusLayoutHost
import com.peldavex.ai.widget.StatusLayout
import com.peldavex.ai.widget.StatusLayout.StatusLayoutRetryListener

class RetryListener(private val activity: StatusLayoutHost) : StatusLayoutRetryListener {
    /**
     * Shows loading at once, then reloads the member data, or the wallet list from its first page.
     */
    override fun onRetry(layout: StatusLayout) {
        activity.showLoading()
        when (activity) {
            is MemberActivity -> activity.getDetail()
            is WalletPhoneActivity -> {
                activity.pageNum = 1
                activity.getBalanceList()
            }
        }
    }
}
