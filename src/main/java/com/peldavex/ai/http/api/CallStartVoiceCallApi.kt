/*
 * Builds the request that starts a voice call for one ai_id. Its Bean reply carries the room id
 * that the end and token-update requests take.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class CallStartVoiceCallApi : IRequestApi {
    // Field names are sent as request parameter names
    private var ai_id: String? = null

    fun setAiId(aiId: String?): CallStartVoiceCallApi = apply { this.ai_id = aiId }

    override fun getApi(): String = "Call/start_voice_call"

    data class Bean(
        var app_id: String? = "",
        var call_duration_seconds: Long? = 0,
        var room_id: String? = "",
        var room_token: String? = "",
    )
}
