package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * Sends text typed during a voice call to the AI in the room.
 */
class CallUpdateAiVoiceChartApi : IRequestApi {

    // Field names are sent as request parameter names
    private var room_id: String? = null
    private var content: String? = null

    fun setRoomId(roomId: String?): CallUpdateAiVoiceChartApi = apply { this.room_id = roomId }

    fun setContent(content: String?): CallUpdateAiVoiceChartApi = apply { this.content = content }

    override fun getApi(): String = "Call/update_ai_voice_chat"
}
