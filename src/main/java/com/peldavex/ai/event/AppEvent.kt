package com.peldavex.ai.event

import com.peldavex.ai.event.flow.FlowEventBus

/**
 * The app's events; each is sent with [post] (to those listening now) or [postSticky] (also kept for
 * those who start listening later).
 */
sealed class AppEvent {

    fun post() = FlowEventBus.post(this)

    fun postSticky() = FlowEventBus.postSticky(this)

    data class KeyValueEvent(val key: String, val value: String) : AppEvent()

    data class ChangeChatCallEvent(val aiId: String?, val duration: Long) : AppEvent()

    object GetEmoticonsEvent : AppEvent()

    data class ChangeSetting(val change: Boolean) : AppEvent()

    data class ChangeIntimacyLevel(val level: String?) : AppEvent()

    data class ChangeFollowEvent(val follow: Boolean) : AppEvent()

    data class ChangeFollowGroupEvent(val follow: Boolean) : AppEvent()

    data class ChangeRemarkGroupEvent(val roomId: String?, val change: Boolean) : AppEvent()

    data class ChangeChatMessages(val change: Boolean) : AppEvent()
    data class ChatInfoEvent(val bean: com.peldavex.ai.bean.ChatInfoBean?) : AppEvent()
}
