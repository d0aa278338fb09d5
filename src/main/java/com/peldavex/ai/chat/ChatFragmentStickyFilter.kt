/*
 * Passes only ChangeChatCallEvent values on to the wrapped collector and silently drops every
 * other sticky event.
 */
package com.peldavex.ai.chat

import com.peldavex.ai.event.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ChatFragmentStickyFilter<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is AppEvent.ChangeChatCallEvent) {
            downstream.emit(value)
        }
    }
}
