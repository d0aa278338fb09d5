/*
 * Describes a request to the forum/userInfo endpoint for one user's profile. The target id is held
 * on the request object, and the reply is read into Bean.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   :用户信息
 */
class ForumUserApi : IRequestApi {

    override fun getApi(): String {
        return "forum/userInfo"
    }

    private var id: String? = null

    /**
     * Returns this so that setup can be chained onto the constructor call.
     */
    fun setId(id: String?): ForumUserApi {
        this.id = id
        return this
    }

    data class Bean(
        val id: Int = 0,
        val nickname: String = "",
        val head_image: String = "",
        val moment_count: Int = 0,
        val forum_comment_count: String = "",
        val forum_like_count: String = "",
        val is_follow: Int = 0,
    )
}
