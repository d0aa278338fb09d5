package com.peldavex.ai.chat

import android.animation.ValueAnimator
import android.widget.TextView

/**
 * Animates the "typing" indicator: the view's text is followed by one to three dots in turn.
 */
class TypingAnimationHelper {

    private var animator: ValueAnimator? = null

    fun start(view: TextView?, text: CharSequence) {
        cancel()
        view ?: return
        animator = ValueAnimator.ofInt(1, 4).apply {
            duration = 1200
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { view.text = text.toString() + ".".repeat((it.animatedValue as Int).coerceAtMost(3)) }
            start()
        }
    }

    fun cancel() {
        animator?.cancel()
        animator = null
    }
}
