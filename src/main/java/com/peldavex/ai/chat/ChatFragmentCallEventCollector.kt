/*
 * Stops the fragment's active call when a sticky call-change event with a positive duration
 * targets this conversation.
 */
package com.peldavex.ai.chat

import com.peldavex.ai.event.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ChatFragmentCallEventCollector(private val fragment: ChatFragment) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // The cast relies on ChatFragmentStickyFilter upstream letting only ChangeChatCallEvent
        // through.
        val event = value as AppEvent.ChangeChatCallEvent
        if (event.duration > 0 && event.aiId == fragment.conversationId) {
            fragment.viewModel?.sendAction(ChatAction.StopCall)
            // Replace the sticky event with a zero duration so it is handled only once
            AppEvent.ChangeChatCallEvent(fragment.conversationId, 0L).postSticky()
        }
    }
}
