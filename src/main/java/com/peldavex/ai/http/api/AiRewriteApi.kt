/*
 * Describes a request to the ai/rewrite endpoint: the four private fields, filled through chained
 * setters that each return the same instance, are the values the request carries, and Bean is the
 * shape of the reply record.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class AiRewriteApi : IRequestApi {
    private var ai_id: String? = null
    private var content: String? = null
    private var msg_id: String? = null
    private var msg_type: String? = null

    fun setAiId(aiId: String?): AiRewriteApi {
        this.ai_id = aiId; return this
    }

    fun setContent(content: String?): AiRewriteApi {
        this.content = content; return this
    }

    fun setMsgId(msgId: String?): AiRewriteApi {
        this.msg_id = msgId; return this
    }

    fun setMsgType(msgType: String?): AiRewriteApi {
        this.msg_type = msgType; return this
    }

    override fun getApi(): String = "ai/rewrite"

    /**
     * Reply record in which every field has a default, "" except create_user_id and
     * expected_read_time, which start at "0", so an instance built with no arguments already holds
     * these values.
     */
    data class Bean(

        var ai_id: String? = "",
        var create_time: String? = "",
        var create_user_id: String? = "0",
        var expected_read_time: String? = "0",
        var id: String? = "",
        var msg_content: String? = "",
        var read_content: String? = "",
        var role: String? = "",
        var source: String? = "",
        var type: String? = ""
    )
}
