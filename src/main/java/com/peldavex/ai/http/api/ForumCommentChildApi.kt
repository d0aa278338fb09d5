/*
 * The replies under one first-level forum comment (forum_comment/child): pid is the comment's id,
 * excludeId a reply already shown (left out of the answer), paged by page and pageSize.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class ForumCommentChildApi : IRequestApi {

    var pid: String? = null
    var excludeId: String? = null
    var page: Int? = null
    var pageSize: Int? = null

    override fun getApi(): String = "forum_comment/child"

    data class Bean(
        val total: Int = 0,
        val dataListItems: List<ForumCommentFirstApi.CommentChildItem>? = null
    )
}
