/*
 * A screen that shows its loading, empty and error states in a StatusLayout. The screen gives the
 * layout (getStatusLayout); the states are shown by the default methods.
 */
package action

import androidx.annotation.ColorInt
import com.peldavex.ai.R
import com.peldavex.ai.widget.StatusLayout

interface StatusLayoutHost {

    fun getStatusLayout(): StatusLayout?

    fun showLoading() {
        showLoading(false)
    }

    /**
     * delayed = true marks a late call, posted a while after a request started: it is skipped when
     * an answer (content, or an error or empty state) is shown since, so a fast answer is not covered
     * by a loading state afterwards.
     */
    fun showLoading(delayed: Boolean) {
        val layout = getStatusLayout() ?: return
        if (delayed && (layout.isComplete() || layout.isShow())) {
            return
        }
        layout.show()
        layout.setIcon(0)
        layout.setLoading(true)
        layout.setHint(R.string.status_layout_loading)
        layout.setOnRetryListener(null)
    }

    fun showComplete() {
        getStatusLayout()?.hide()
    }

    fun showEmpty() {
        val layout = getStatusLayout() ?: return
        layout.show()
        layout.setLoading(false)
        layout.setIcon(R.drawable.status_layout_empty_ic)
        layout.setHint(R.string.status_layout_no_data)
        layout.setOnRetryListener(null)
    }

    fun showError(listener: StatusLayout.StatusLayoutRetryListener?) {
        val layout = getStatusLayout() ?: return
        layout.show()
        layout.setLoading(false)
        layout.setIcon(R.drawable.status_layout_error_ic)
        layout.setHint(R.string.status_layout_error)
        layout.setOnRetryListener(listener)
    }

    fun setStatusLayoutBackground(@ColorInt color: Int) {
        getStatusLayout()?.setStatusBackgroundColor(color)
    }
}
