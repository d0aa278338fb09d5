/*
 * Sealed set of demo events: text messages, connectivity changes and a single login signal.
 */
package com.peldavex.ai.event

sealed class DemoEvent {
    data class MessageEvent(val text: String) : DemoEvent()
    data class NetworkChangeEvent(val isConnected: Boolean) : DemoEvent()
    object LoginEvent : DemoEvent()
}
