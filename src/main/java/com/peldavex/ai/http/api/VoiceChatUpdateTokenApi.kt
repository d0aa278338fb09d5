/*
 * Describes a request to VoiceChat/updateToken that holds an old room token set through a
 * chainable setter; Bean models the new token, old token and success flag.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class VoiceChatUpdateTokenApi :IRequestApi  {
    override fun getApi() = "VoiceChat/updateToken"

    private var old_room_token:String? =null
    fun setOldRoomToken(oldRoomToken: String?):VoiceChatUpdateTokenApi{
        this.old_room_token =oldRoomToken
        return this
    }

    data class Bean(
        var new_token: String? = "",
        var old_token: String? = "",
        var success: Boolean? = false
    )
}
