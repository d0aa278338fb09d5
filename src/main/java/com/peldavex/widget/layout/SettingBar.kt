/*
 * A row of a settings list: a label on the left and a value with a drawable (an arrow by default)
 * on the right. XML: bar_leftText, bar_rightText, bar_rightDrawable.
 */
package com.peldavex.widget.layout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.peldavex.ai.R

class SettingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val leftView = TextView(context)
    private val rightView = TextView(context)

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.widget_setting_bar_padding)
        leftView.setTextColor(ContextCompat.getColor(context, R.color.widget_text))
        rightView.setTextColor(ContextCompat.getColor(context, R.color.widget_text_hint))
        rightView.compoundDrawablePadding = padding / 2
        rightView.gravity = Gravity.END or Gravity.CENTER_VERTICAL

        val array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar)
        leftView.text = array.getText(R.styleable.SettingBar_bar_leftText)
        rightView.text = array.getText(R.styleable.SettingBar_bar_rightText)
        setRightDrawable(
            if (array.hasValue(R.styleable.SettingBar_bar_rightDrawable)) array.getDrawable(R.styleable.SettingBar_bar_rightDrawable)
            else ContextCompat.getDrawable(context, R.drawable.widget_setting_bar_arrow)
        )
        array.recycle()

        addView(leftView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        if (paddingStart == 0 && paddingEnd == 0) {
            setPaddingRelative(padding, paddingTop, padding, paddingBottom)
        }
        if (minimumHeight == 0) {
            minimumHeight = resources.getDimensionPixelSize(R.dimen.widget_setting_bar_height)
        }
    }

    fun setRightText(text: CharSequence?) {
        rightView.text = text
    }

    fun setRightDrawable(drawable: Drawable?) {
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }
}
