package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * Sends text typed during a voice call (older call flow) to the AI's task in the room.
 */
class VoiceChatUpdateApi : IRequestApi {

    override fun getApi() = "VoiceChat/update"

    private var room_id: String? = null
    private var task_id: String? = null
    private var text: String? = null

    fun setRoomId(room_id: String?): VoiceChatUpdateApi {
        this.room_id = room_id
        return this
    }

    fun setTaskId(task_id: String?): VoiceChatUpdateApi {
        this.task_id = task_id
        return this
    }

    fun setText(text: String?): VoiceChatUpdateApi {
        this.text = text
        return this
    }
}
