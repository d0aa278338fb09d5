/*
 * Describes a paged query of trade records at "user/tradeRecords", along with the shapes of its
 * reply: Bean holds a total count and one page of CreditRecord entries.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * 积分接口
 */
class RecordListApi : IRequestApi {

    /**
     * Page, page size and type start as null, which means not set. The class implements no
     * IRequestType, so it picks no body type itself.
     */
    private var page: Int? = null
    private var page_size: Int? = null
    private var type: String? = null

    fun setPage(page: Int?): RecordListApi {
        this.page = page
        return this
    }

    fun setPage_size(page_size: Int?): RecordListApi {
        this.page_size = page_size
        return this
    }

    fun setType(type: String?): RecordListApi {
        this.type = type
        return this
    }

    data class Bean(val count: Int, val data_list: List<CreditRecord>)

    /**
     * Every property has a default, so Kotlin also gives this class a no-argument constructor.
     */
    data class CreditRecord(
        val id: Int = 0,
        val type: String = "",
        val project: String = "",
        /**
         * 变动的积分数量
         */
        val num: Int = 0,
        val create_time: String = "",
        val tips: String = ""
    )

    override fun getApi() = "user/tradeRecords"
}
