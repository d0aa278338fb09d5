package com.peldavex.ai.ui.fragment

import com.peldavex.ai.widget.StatusLayout

/**
 * Shows loading and then refetches the fragment's list at its current page.
 */
class ListRetryListener(val sharedFragment: SquareBannerFragment) :
    StatusLayout.StatusLayoutRetryListener {
    override fun onRetry(statusLayout: StatusLayout) {
        sharedFragment.showLoading()
        sharedFragment.getList()
    }
}
