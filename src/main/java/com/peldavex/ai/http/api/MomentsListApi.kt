package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import java.io.Serializable

/**
 * The moments feed of the signed-in user (own moments and those of the roles in the circle), at
 * "moment/momentList", with the count of unread interactions. Its MomentItem is also the answer of
 * "moment/momentInfo".
 */
class MomentsListApi : IRequestApi {

    private var page: Int? = null
    private var page_size: Int? = null

    fun setPage(page: Int?): MomentsListApi {
        this.page = page
        return this
    }

    fun setPageSize(page_size: Int?): MomentsListApi {
        this.page_size = page_size
        return this
    }

    override fun getApi(): String = "moment/momentList"

    data class MomentsData(
        val list: List<MomentItem?>? = null,
        val unReadData: UnReadData? = null,
    )

    /** Likes and comments of others on the user's moments that the user has not seen yet. */
    data class UnReadData(
        var count: Int = 0,
        val avatar: String? = null,
    )

    data class MomentItem(
        val id: Int = 0,
        val user: MomentUser = MomentUser(),
        val content: String = "",
        val images: List<MomentImage> = emptyList(),
        val privacy: Int = 0,
        /** 2: written by an AI role. */
        val sourceType: Int = 0,
        val aiLabel: String = "",
        /** 0: commenting must be bought first. */
        val allowComment: Int = 1,
        /** Seconds. */
        val createTime: Long = 0,
        var likeStatus: Int = 0,
        val likeCount: Int = 0,
        val likeNames: String = "",
        val comments: List<Comment>? = null,
        var showMore: Boolean = true,
        var isExpanded: Boolean = true,
        var isCommentShown: Boolean = true,
    ) {
        /** Only the first comments are listed until expanded, while showMore is set. */
        val isCommentFolded: Boolean
            get() = showMore
    }

    data class MomentUser(
        val id: Int = 0,
        val nickname: String = "",
        val head_image: String = "",
    ) : Serializable

    data class MomentImage(
        val url: String = "",
    )

    /** level 0: a comment on the moment; level 1: a reply (replyType 1) to replyUser's comment. */
    data class Comment(
        val commentId: Int = 0,
        val level: Int = 0,
        val replyType: Int = 0,
        val user: MomentUser = MomentUser(),
        val replyUser: MomentUser? = null,
        val content: String = "",
    )
}
