/*
 * Describes a paged request for invite records, built like the invite list request but returning
 * Data entries with only an id, remark and update time.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   :用户邀请记录
 */
class UserInviteRecordsApi : IRequestApi {

    /**
     * 分页:页码
     */
    private var page: Int? = null
    /**
     * 分页:每页条数
     */
    private var page_size: Int? = null

    /**
     * Leaving page or page_size null keeps them unset; the setters do no range checks.
     */
    fun setPage(page: Int?) = apply { this.page = page }
    fun setPage_size(page_size: Int?) = apply { this.page_size = page_size }

    override fun getApi(): String = "user/inviteRecords"

    data class Bean(
        var count: Int? = 0,
        var data_list: List<Data>? = listOf()
    )

    data class Data(
        var id: Int? = 0,
        var remark: String? = "",
        var update_time: String? = ""
    )
}
