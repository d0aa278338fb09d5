/*
 * Builds the request that refreshes a room's token. Bean repeats the start-call reply fields and
 * adds an is_new flag, which defaults to false when absent.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class CallUpdateRoomTokenApi : IRequestApi {
    // Field names are sent as request parameter names
    private var room_id: String? = null

    fun setRoomId(roomId: String?): CallUpdateRoomTokenApi = apply { this.room_id = roomId }

    override fun getApi(): String = "Call/update_room_token"

    data class Bean(
        var app_id: String? = "",
        var call_duration_seconds: Long? = 0,
        var is_new: Boolean? = false,
        var room_id: String? = "",
        var room_token: String? = "",
    )
}
