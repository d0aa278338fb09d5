package com.peldavex.ai.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * A CollapsingToolbarLayout that tells its listeners when the content scrim shows (collapsed) or
 * hides (expanded).
 */
class XCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CollapsingToolbarLayout(context, attrs, defStyleAttr) {

    interface OnScrimsStateChangeListener {
        fun onScrimsStateChange(layout: XCollapsingToolbarLayout?, shown: Boolean)
    }

    private val listeners = ArrayList<OnScrimsStateChangeListener>()

    private var scrimsShown = false

    fun addOnScrimsStateChangeListener(listener: OnScrimsStateChangeListener) {
        listeners.add(listener)
    }

    override fun setScrimsShown(shown: Boolean, animate: Boolean) {
        super.setScrimsShown(shown, animate)
        if (scrimsShown == shown) {
            return
        }
        scrimsShown = shown
        listeners.forEach { it.onScrimsStateChange(this, shown) }
    }
}
