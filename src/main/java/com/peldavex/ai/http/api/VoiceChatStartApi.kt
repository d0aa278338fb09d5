/*
 * Starts a voice call at "Call/start" for the AI and room set by chaining setAiId and setRoomId.
 * Bean carries the reply, including the room, task and call ids and remainedDuration.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class VoiceChatStartApi : IRequestApi {

    override fun getApi() = "Call/start"

    private var ai_id: String? = null
    private var room_id: String? = null

    fun setAiId(ai_id: String?): VoiceChatStartApi {
        this.ai_id = ai_id
        return this
    }

    fun setRoomId(room_id: String?): VoiceChatStartApi {
        this.room_id = room_id
        return this
    }

    data class Bean(
        var app_id: String? = "",
        var message: String? = "",
        var room_id: String? = "",
        var task_id: String? = "",
        var call_id: String? = "",
        var remainedDuration: Int? = 0,
        var status: Int? = null,
    )
}
