/*
 * The submit button of a form. showProgress() swaps the text for a wait text and takes no clicks;
 * showError(delay) shows a failure text and resets after delay milliseconds; reset() brings back
 * the text it had before, resetDelay(delay) does so later.
 */
package com.peldavex.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.peldavex.ai.R

class SubmitButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    // The text before showProgress/showError; null while the button shows its own text.
    private var normalText: CharSequence? = null

    private val resetAction = Runnable { reset() }

    fun showProgress() {
        showState(R.string.widget_submit_progress)
        isClickable = false
    }

    fun showError(delay: Long) {
        showState(R.string.widget_submit_error)
        isClickable = true
        resetDelay(delay)
    }

    fun reset() {
        removeCallbacks(resetAction)
        normalText?.let { text = it }
        normalText = null
        isClickable = true
    }

    fun resetDelay(delay: Long) {
        removeCallbacks(resetAction)
        postDelayed(resetAction, delay)
    }

    private fun showState(textId: Int) {
        removeCallbacks(resetAction)
        if (normalText == null) {
            normalText = text
        }
        setText(textId)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(resetAction)
        super.onDetachedFromWindow()
    }
}
