/*
 * Retry action for the square list's error state: it shows loading again, then asks the fragment
 * for its current list page once more.
 */
package com.peldavex.ai.ui.fragment

import com.peldavex.ai.widget.StatusLayout

class ListRetryListener(val fragment: SquareBannerFragment) :
    StatusLayout.StatusLayoutRetryListener {
    override fun onRetry(statusLayout: StatusLayout) {
        fragment.showLoading()
        fragment.getList()
    }
}
