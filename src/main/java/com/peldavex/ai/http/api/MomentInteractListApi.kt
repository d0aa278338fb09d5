package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * Likes and comments of others on the signed-in user's moments, newest first, at
 * "moment/interactList"; fetching them marks them read.
 */
class MomentInteractListApi : IRequestApi {

    override fun getApi(): String = "moment/interactList"

    data class Item(
        val id: Int = 0,
        val momentId: Int = 0,
        val user: MomentsListApi.MomentUser = MomentsListApi.MomentUser(),
        /** 1: a like, 2: a comment. */
        val type: Int = 0,
        val content: String = "",
        /** Seconds. */
        val createTime: Long = 0,
    )
}
