/*
 * Describes one paged request for the first-level comments of a relation, and the shape of its
 * reply. Callers chain the setters to fill the private fields, and getApi gives the endpoint path.
 * In the reply, Beans holds the totals and a data_list of CommentItem entries. Each CommentItem
 * carries a child list of CommentChildItem replies, and every property has a default, so each type
 * can be built with no arguments.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class ForumCommentFirstApi : IRequestApi {

    /**
     * Stays null until setRelationId is called; no setter checks for null or blank ids.
     */
    private var relation_id: String? = null

    /**
     * page and page_size also stay null unless their setters are called.
     */
    private var page: Int? = null

    private var page_size: Int? = null


    /**
     * Each setter returns this same instance so calls chain, e.g.
     * ForumCommentFirstApi().setRelationId(id).setPage(1).setPageSize(20).
     */
    fun setRelationId(id: String?): ForumCommentFirstApi {
        relation_id = id
        return this
    }

     fun setPage(page: Int?): ForumCommentFirstApi {
        this.page = page
         return this
    }


     fun setPageSize(size: Int?): ForumCommentFirstApi {
          page_size = size
            return this
     }

    /**
     * A relative path with no host or leading slash.
     */
    override fun getApi(): String {
        return "forum_comment/first"
    }

    // 评论用户信息对象
    data class CommentUserInfo(
        val id: Int = 0,
        val head_image: String = "",
        val nickname: String = ""
    )

    // 子评论项数据类
    data class CommentChildItem(
        val id: Int = 0,
        val pid: Int = 0,
        val relation_id: Int = 0,
        val reply_id: Int = 0,
        val reply_user_id: Int = 0,
        val content: String = "",
        val is_top: String = "",
        val status: String = "",
        val create_user: Int = 0,
        val is_own: Int = 0,
        val is_author: Int = 0,
        val reply_type: String = "",
        val user_info: CommentUserInfo = CommentUserInfo(),
        val reply_user: CommentUserInfo? = null,
        val create_time: Long = 0
    )

    // 评论项数据类，包含子评论列表
    data class CommentItem(
        val id: Int = 0,
        val pid: Int = 0,
        val relation_id: Int = 0,
        val reply_id: Int = 0,
        val reply_user_id: Int = 0,
        val content: String = "",
        val is_top: String = "",
        val status: String = "",
        val create_user: Int = 0,
        val is_own: Int = 0,
        val is_author: Int = 0,
        val reply_type: String = "",
        val user_info: CommentUserInfo = CommentUserInfo(),
        val reply_user: CommentUserInfo? = null,
        val create_time: Long = 0,
        var child: List<CommentChildItem> = emptyList(),
        var child_count: Int = 0
    ) {
        // 转换为 CommentChildItem
        fun toCommentChildItem(): CommentChildItem {
            // Copies each shared field one to one; child and child_count have no counterpart in
            // CommentChildItem, so the result carries none of the item's replies.
            return CommentChildItem(
                id = id,
                pid = pid,
                relation_id = relation_id,
                reply_id = reply_id,
                reply_user_id = reply_user_id,
                content = content,
                is_top = is_top,
                status = status,
                create_user = create_user,
                is_own = is_own,
                is_author = is_author,
                reply_type = reply_type,
                user_info = user_info,
                reply_user = reply_user,
                create_time = create_time
            )
        }
    }

    // Beans 数据类
    data class Beans(
        val total_comment: Int = 0,
        val total: Int = 0,
        val data_list: List<CommentItem> = emptyList()
    )
}
