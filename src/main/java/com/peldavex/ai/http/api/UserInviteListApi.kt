/*
 * Describes a paged request for invited users; callers set page and page_size through setters that
 * return the same request so calls chain, and Bean returns a count with a list of Data rows.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   :用户邀请列表
 */
class UserInviteListApi : IRequestApi {

    /**
     * 分页:页码
     */
    private var page: Int? = null
    /**
     * 分页:每页条数
     */
    private var page_size: Int? = null

    fun setPage(page: Int?) = apply { this.page = page }
    fun setPage_size(page_size: Int?) = apply { this.page_size = page_size }

    override fun getApi(): String = "user/inviteList"

    data class Bean(
        var count: Int? = 0,
        var data_list: List<Data>? = listOf()
    )

    /**
     * Flags such as is_recharge, is_member and status are typed as strings, not booleans or
     * numbers, so compare them as text.
     */
    data class Data(
        var create_time: String? = "",
        var head_image: String? = "",

        /**
         * 是否已付费
         */
        var is_recharge: String? = "",
        /**
         * 是否为会员
         */
        var is_member: String? = "",

        /**
         * 状态码
         */
        var status: String? = "",
        var id: Int? = 0,
        var nickname: String? = ""
    )
}
