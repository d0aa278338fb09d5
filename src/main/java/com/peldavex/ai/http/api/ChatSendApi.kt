package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * Sends a message to an AI at "chat/send" (type "1" text, "2" image such as an emoticon); the
 * answer is the stored message followed by the AI's reply.
 */
class ChatSendApi : IRequestApi {
    private var ai_id: String? = null
    private var content: String? = null
    private var type: String? = null

    fun setAiId(aiId: String?): ChatSendApi {
        this.ai_id = aiId; return this
    }

    fun setContent(content: String?): ChatSendApi {
        this.content = content; return this
    }

    fun setType(type: String?): ChatSendApi {
        this.type = type; return this
    }

    override fun getApi(): String = "chat/send"
}
