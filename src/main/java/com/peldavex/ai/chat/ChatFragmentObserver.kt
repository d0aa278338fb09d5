/*
 * Runs sticky-event collection while the owner is at least minActiveState, cancels it when the
 * lifecycle drops below that state, and starts a fresh collection when it returns.
 */
package com.peldavex.ai.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal class ChatFragmentObserver(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val fragment: ChatFragment,
) {
    suspend fun observe() {
        owner.repeatOnLifecycle(minActiveState) {
            ChatFragmentStickyCollector(fragment).collectStickyEvents()
        }
    }
}
