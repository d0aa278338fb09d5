/*
 * Describes a request to ai/generateIntroduction that asks for a generated character introduction.
 * Nickname, sex and tags are set through chained setters, and the reply text is read into Bean.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   :生成角色简介
 */
class GenerateIntroductionApi : IRequestApi {

    override fun getApi(): String {
        return "ai/generateIntroduction"
    }

    private var nickname: String? = null
    private var sex: String? = null
    private var tags: String? = null

    /**
     * Each setter returns this, so the three calls can be chained in any order.
     */
    fun setNickname(nickname: String?): GenerateIntroductionApi {
        this.nickname = nickname
        return this
    }

    fun setSex(sex: String?): GenerateIntroductionApi {
        this.sex = sex
        return this
    }

    fun setTags(tags: String?): GenerateIntroductionApi {
        this.tags = tags
        return this
    }

    data class Bean(val introduction: String)
}
