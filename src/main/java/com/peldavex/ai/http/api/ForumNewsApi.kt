/*
 * The forum inbox (forum_comment/messageList): replies to the user's comments, newest first, paged
 * by page and pageSize. relationId is the post the reply was made under; isRead is "1" once read.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class ForumNewsApi : IRequestApi {

    var page: Int? = null
    var pageSize: Int? = null

    override fun getApi(): String = "forum_comment/messageList"

    data class Bean(
        val total: Int = 0,
        val dataListItems: List<Item>? = null
    )

    data class Item(
        val id: Int = 0,
        val relationId: Int = 0,
        val nickname: String = "",
        val headImage: String = "",
        val content: String = "",
        val createTime: Long = 0,
        var isRead: String = "0"
    )
}
