/*
 * Describes the paged request for forum chat balance records. The caller sets page and page_size
 * through chained setters, and the response maps onto Bean: data_list holds one Data per record,
 * and total gives the overall count.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * 社区混聊余额流水(收支)
 */
class ForumChatBalanceListApi : IRequestApi {

    /**
     * Both paging fields stay null until their setters run.
     */
    private var page: Int? = null

    private var page_size: Int? = null

    data class Data(
        val amount: String? = "",
        val amount_dec: String? = "",
        val balance: String? = "",
        val create_time: String? = "",
        val head_image: String? = "",
        val id: Int? = 0,
        val nickname: String? = "",
        val remark: String? = "",
        val target_head_image: String? = "",
        val target_nickname: String? = "",
        val target_user_id: Int? = 0,
        val type: Int? = 0,
        val type_dec: String? = "",
        val user_id: Int? = 0
    )

    data class Bean(
        val data_list: List<Data>? = emptyList(),
        val total: Int? = 0
    )

    /**
     * Returns this so that setPage and setPageSize can be chained.
     */
    fun setPage(page: Int?): ForumChatBalanceListApi {
        this.page = page
        return this
    }

    fun setPageSize(pageSize: Int?): ForumChatBalanceListApi {
        this.page_size = pageSize
        return this
    }

    override fun getApi(): String {
        return "forum_chat/balanceList"
    }
}
