/*
 * Builds the request that ends a voice call in one room; setRoomId returns this, so the room id
 * can be set in a chained call.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class CallEndVoiceCallApi : IRequestApi {

    // Field names are sent as request parameter names
    private var room_id: String? = null

    fun setRoomId(roomId: String?): CallEndVoiceCallApi = apply { this.room_id = roomId }

    override fun getApi(): String = "Call/end_voice_call"

    /**
     * Reply fields default to empty or zero.
     */
    data class Bean(
        var room_id: String? = "",
        var use_minute: Long? = 0,
        var use_seconds: Long? = 0,
    )
}
