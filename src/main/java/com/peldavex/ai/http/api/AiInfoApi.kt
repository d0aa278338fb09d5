/*
 * Requests one AI character's profile. The chainable setter fills the private ai_id field, whose
 * name is sent as the parameter. The answer parses into Bean, where absent fields stay null.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * One AI character's profile, at "ai/info".
 */
class AiInfoApi : IRequestApi {

    override fun getApi(): String = "ai/info"

    private var ai_id: String? = null

    fun setAiId(aiId: String?): AiInfoApi {
        this.ai_id = aiId
        return this
    }

    data class Bean(
        val id: String? = null,
        val name: String? = null,
        val nickname: String? = null,
        val remark: String? = null,
        val avatar: String? = null,
        val coverImage: String? = null,
        val coverImageType: Int? = null,
        val description: String? = null,
    )
}
