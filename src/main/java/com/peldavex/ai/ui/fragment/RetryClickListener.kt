/*
 * Retry handler for the status layout: shows the loading view again and re-runs the membership
 * fetch.
 */
package com.peldavex.ai.ui.fragment

import com.peldavex.ai.widget.StatusLayout

class RetryClickListener(val fragment: VIPFragment) : StatusLayout.StatusLayoutRetryListener {
    override fun onRetry(layout: StatusLayout) {
        fragment.showLoading()
        fragment.getDetail()
    }
}
