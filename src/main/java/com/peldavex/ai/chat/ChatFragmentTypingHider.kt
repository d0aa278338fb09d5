/*
 * Hides the typing indicator after it has been visible for three seconds, unless the view model
 * still reports typing.
 */
package com.peldavex.ai.chat

import android.view.View
import kotlinx.coroutines.delay

internal class ChatFragmentTypingHider(private val fragment: ChatFragment, private val elapsedSinceVisible: Long) {
    suspend fun hide() {
        // Wait until the indicator has been shown for three seconds in total
        delay(3000 - elapsedSinceVisible)
        val state = fragment.viewModel?.stateFlow?.value
        if (state != null && !state.isTyping) {
            fragment.tvTyping?.visibility = View.GONE
            fragment.typingAnimationHelper.cancel()
            fragment.isTypingIndicatorForcedVisible = false
        }
    }
}
