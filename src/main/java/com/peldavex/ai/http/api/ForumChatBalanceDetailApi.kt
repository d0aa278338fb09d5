/*
 * Describes the forum chat balance detail request: getApi gives the relative path, and the
 * response maps onto Bean.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * 社区混聊余额详情
 */
class ForumChatBalanceDetailApi : IRequestApi {

    /**
     * Every field is nullable and has a default, so Bean can be built with no arguments.
     */
    data class Bean(
        val balance: String? = "",
        val create_time: String? = "",
        val id: Int? = 0,
        val income: String? = "",
        val outlay: String? = "",
        val update_time: String? = "",
        val user_id: Int? = 0
    )

    override fun getApi(): String {
        return "forum_chat/balanceDetail"
    }
}
