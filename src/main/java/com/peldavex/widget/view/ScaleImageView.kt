/*
 * An image view that grows by scaleRatio (attribute, default 1.2) while it is pressed.
 */
package com.peldavex.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.peldavex.ai.R

class ScaleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val scaleRatio: Float

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView)
        scaleRatio = array.getFloat(R.styleable.ScaleImageView_scaleRatio, 1.2f)
        array.recycle()
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        val scale = if (pressed) scaleRatio else 1f
        scaleX = scale
        scaleY = scale
    }
}
