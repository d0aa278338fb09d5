package com.peldavex.ai.compose.ui.desktop.call

import com.peldavex.ai.http.api.MessageFollowListApi
import com.peldavex.ai.http.api.VoiceCallRecordApi

/** The phone screen: what it shows and what it asks for. */
object DesktopCallContract {

    data class State(
        val contacts: List<MessageFollowListApi.Data> = emptyList(),
        val records: List<VoiceCallRecordApi.Bean> = emptyList(),
        val loading: Boolean = false,
    )

    sealed class Event {
        /** Show what the device kept from last time. */
        object Init : Event()
        object LoadData : Event()
        object Refresh : Event()
    }
}
