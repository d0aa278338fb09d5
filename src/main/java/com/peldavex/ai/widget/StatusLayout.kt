/*
 * A frame around a screen's content that can cover it with a status: loading (a spinner), empty or
 * error (an icon and a hint). Tapping the cover calls the retry listener, if one is set. show()
 * adds the cover on top of the content, hide() removes it from sight.
 */
package com.peldavex.ai.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.peldavex.ai.R

class StatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface StatusLayoutRetryListener {
        fun onRetry(layout: StatusLayout)
    }

    private var mainLayout: View? = null
    private var loadingView: ProgressBar? = null
    private var iconView: ImageView? = null
    private var hintView: TextView? = null

    private var retryListener: StatusLayoutRetryListener? = null

    @ColorInt
    private var statusBackground: Int = ContextCompat.getColor(context, R.color.status_layout_background)

    // True from hide() until the next show(): the content has been shown.
    private var complete = false

    fun show() {
        val layout = mainLayout ?: initLayout()
        complete = false
        layout.visibility = VISIBLE
        layout.bringToFront()
    }

    fun hide() {
        complete = true
        mainLayout?.visibility = GONE
    }

    fun isShow(): Boolean = mainLayout?.visibility == VISIBLE

    fun isComplete(): Boolean = complete

    fun setLoading(loading: Boolean) {
        loadingView?.visibility = if (loading) VISIBLE else GONE
    }

    /** 0 hides the icon. */
    fun setIcon(@DrawableRes id: Int) {
        iconView?.setImageResource(id)
        iconView?.visibility = if (id == 0) GONE else VISIBLE
    }

    fun setHint(@StringRes id: Int) {
        hintView?.setText(id)
    }

    fun setStatusBackgroundColor(@ColorInt color: Int) {
        statusBackground = color
        mainLayout?.setBackgroundColor(color)
    }

    fun setOnRetryListener(listener: StatusLayoutRetryListener?) {
        retryListener = listener
    }

    private fun initLayout(): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.widget_status_layout, this, false)
        layout.setBackgroundColor(statusBackground)
        // Clickable, so the content below takes no touches while it is covered.
        layout.setOnClickListener { retryListener?.onRetry(this) }
        loadingView = layout.findViewById(R.id.pb_status_loading)
        iconView = layout.findViewById(R.id.iv_status_icon)
        hintView = layout.findViewById(R.id.tv_status_hint)
        addView(layout)
        mainLayout = layout
        return layout
    }
}
