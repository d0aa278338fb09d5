/*
 * Describes a request for the detail of one forum post and the shapes of its response. The class
 * supplies the endpoint path and carries an optional post id set through a chaining setter. The
 * nested data classes model the returned post, its images, its comments and the commenters.
 * Bean.toMomentItem turns a detail response into the list item type from ForumListApi.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * 动态详情接口
 */
class ForumDetailApi : IRequestApi {
    
    /**
     * Stays null until setId is called; a null argument to setId leaves it null.
     */
    private var id: String? = null
    
    /**
     * Returns the same instance so that setting the id can be chained onto construction.
     */
    fun setId(id: String?): ForumDetailApi {
        this.id = id
        return this
    }
    
    override fun getApi(): String {
        // A relative path with no id in it; the id travels only in the id field.
        return "forum/detail"
    }
    
    /**
     * 动态详情响应
     */
    data class Bean(
        val location: String? = null,  // 位置
        val like_count: Int = 0,        // 点赞数
        val comment_count: Int = 0,     // 评论数
        val create_user: Int = 0,       // 创建用户ID
        val update_time: Long? = null,  // 更新时间
        val is_delete: Int = 0,         // 是否删除(默认0)
        val tags: String = "",          // 标签(默认空字符串)
        val id: Int = 0,                // 动态ID
        val content: String = "",       // 内容
        val type: Int = 0,              // 动态类型
        val privacy_type: Int = 0,      // 隐私类型
        val content_type: Int = 0,      // 内容类型
        val create_time: Long = 0,      // 创建时间(默认0)
        val forum_like_count: Int = 0,  // 论坛点赞数
        val like_tips: String = "",     // 点赞提示文本(默认空字符串)
        val forum_comment_count: Int = 0, // 论坛评论数
        val is_like: Int = 0,           // 是否点赞
        val images: List<MomentImageDetail> = emptyList(),    // 动态图片列表
        val tips_ais: String = "",      // AI提示
        val comments: List<MomentComment> = emptyList(),  // 评论列表
        val userInfo: ForumListApi.MomentUserInfo? = ForumListApi.MomentUserInfo()  // 用户信息
    ) {
        /**
         * 转换为 MomentItem
         */
        fun toMomentItem(): ForumListApi.MomentItem {
            // The arguments are positional, so their order must match the MomentItem constructor.
            // update_time becomes its string form or null, and forum_comment_count is passed as
            // text, so 3 becomes "3".
            return ForumListApi.MomentItem(
                id,
                content,
                location,
                type,
                privacy_type,
                content_type,
                like_tips,
                is_like,
                create_user,
                create_time,
                update_time?.toString(),
                is_delete,
                tags,
                forum_like_count,
                forum_comment_count.toString(),
                images.map { 
                    // Only image_url is carried over; each image's id and sort are dropped, and
                    // the images keep the order they arrived in.
                    ForumListApi.MomentImage(
                        image_url = it.image_url
                    )
                },
                userInfo,
                true,
                true,
                null
            )
        }
    }
    
    /**
     * 评论数据
     */
    data class MomentComment(
        val id: Int = 0,
        val moment_id: Int = 0,
        val parent_id: Int = 0,
        val content: String = "",
        val type: Int = 0,
        val create_user: Int = 0,
        val target_user_id: Int = 0,
        val create_time: String = "",
        val is_read: Int = 0,
        val create_user_info: CommentUserInfo = CommentUserInfo(),
        val target_user_info: CommentUserInfo = CommentUserInfo()
    )
    
    /**
     * 评论用户信息
     */
    data class CommentUserInfo(
        val id: Int = 0,
        val nickname: String = "",
        val head_image: String = ""
    )
    
    /**
     * 动态图片详情
     */
    data class MomentImageDetail(
        val id: Int = 0,           // 图片ID
        val image_url: String = "", // 图片URL
        val sort: Int = 0           // 排序
    )
}
