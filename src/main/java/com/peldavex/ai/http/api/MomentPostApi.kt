package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * Posts a moment of the signed-in user, at "moment/addMoment"; the answer holds the new moment's id.
 */
class MomentPostApi : IRequestApi {

    private var content: String? = null

    fun setContent(content: String?): MomentPostApi {
        this.content = content
        return this
    }

    override fun getApi(): String = "moment/addMoment"

    data class Bean(
        val id: Int = 0,
    )
}
