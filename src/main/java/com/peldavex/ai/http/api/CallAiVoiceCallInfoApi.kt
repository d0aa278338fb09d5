package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The voice-call info of one AI for the signed-in user: the room of their latest call and its RTC channel (app id),
 * who the AI is, and whether it may call the user ("1").
 */
class CallAiVoiceCallInfoApi : IRequestApi {

    override fun getApi(): String = "Call/ai_voice_call_info"

    private var ai_id: String? = null

    fun setAiId(aiId: String?): CallAiVoiceCallInfoApi = apply { this.ai_id = aiId }

    data class Bean(
        val roomId: String? = null,
        val channelId: String? = null,
        val nickname: String? = null,
        val headImage: String? = null,
        val activeCallStatus: String? = null,
    )
}
