/*
 * An edit text with a clear button at its end, shown while it has focus and text; tapping the
 * button empties the text.
 */
package com.peldavex.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import com.peldavex.ai.R

class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val clearDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.widget_clear_icon)!!.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    private var clearShown = false

    init {
        doAfterTextChanged { updateClearIcon() }
    }

    private fun updateClearIcon() {
        val show = isFocused && !text.isNullOrEmpty()
        if (show == clearShown) {
            return
        }
        clearShown = show
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (show) clearDrawable else null, drawables[3])
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (clearShown) {
            val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
            val onButton = if (rtl) {
                event.x <= paddingStart + clearDrawable.bounds.width()
            } else {
                event.x >= width - paddingEnd - clearDrawable.bounds.width()
            }
            if (onButton) {
                if (event.action == MotionEvent.ACTION_UP) {
                    setText("")
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
