package com.peldavex.ai.compose.ui.desktop.call

import com.peldavex.ai.http.api.CallAiVoiceCallInfoApi
import com.peldavex.ai.http.api.VoiceCallRecordApi

/** One AI's call card: what it shows and what the user does on it. */
object DesktopCallDetailContract {

    data class DesktopCallDetailState(
        val loading: Boolean = false,
        val info: CallAiVoiceCallInfoApi.Bean? = null,
        val records: List<VoiceCallRecordApi.Bean> = emptyList(),
        val activeCall: Boolean = false,
        val error: String? = null,
    )

    sealed class DesktopCallDetailAction {
        object Load : DesktopCallDetailAction()
        object Refresh : DesktopCallDetailAction()
        data class VoiceToggle(val enable: Boolean) : DesktopCallDetailAction()
    }
}
