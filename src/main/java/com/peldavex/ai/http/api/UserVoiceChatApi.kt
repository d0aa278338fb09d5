/*
 * Describes the "user/voiceChat" request. The caller chains setFromAiId and setToUserId on one
 * instance, and those two private fields form the request, while Bean holds the reply.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class UserVoiceChatApi : IRequestApi {

    override fun getApi() = "user/voiceChat"

    private var from_ai_id: String? = null
    private var to_user_id: String? = null

    fun setFromAiId(from_ai_id: String?): UserVoiceChatApi {
        this.from_ai_id = from_ai_id
        return this
    }

    fun setToUserId(to_user_id: String?): UserVoiceChatApi {
        this.to_user_id = to_user_id
        return this
    }

    /**
     * Every property has a default, so a Bean can be built with no arguments.
     */
    data class Bean(
        var love_number: String? = "",
        var voice_use_num: String? = "",
        var msg: String? = "",
        var status: Int? = 0,
        var next_min_can_use_voice_chat: Int? = 0
    )
}
