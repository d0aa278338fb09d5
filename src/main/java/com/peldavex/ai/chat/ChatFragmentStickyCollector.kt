/*
 * Collects the bus's sticky events through the call-event filter so that the fragment reacts to
 * call changes.
 */
package com.peldavex.ai.chat

import com.peldavex.ai.event.flow.FlowEventBus

internal class ChatFragmentStickyCollector(private val fragment: ChatFragment) {
    suspend fun collectStickyEvents() {
        FlowEventBus.stickyEvents.collect(ChatFragmentStickyFilter(ChatFragmentCallEventCollector(fragment)))
    }
}
