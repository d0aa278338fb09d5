/*
 * Builds a paged, filtered request to "square/list": callers chain the setters, each of which
 * stores its argument and returns this same instance. The response Bean holds a count and a list
 * of AiInfoApi.Bean items.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class SquareListApi : IRequestApi {

    /**
     * Every filter starts null; because setters only assign, passing null clears a value set
     * earlier.
     */
    private var from_page: String? = null
    private var keyword: String? = null
    private var page: Int? = null
    private var page_size: Int? = null
    private var sex: String? = null
    private var tag_id: String? = null


    fun setFromPage(fromPage: String?): SquareListApi {
        this.from_page = fromPage
        return this
    }

    fun setKeyword(keyword: String?): SquareListApi {
        this.keyword = keyword
        return this
    }

    fun setPage(page: Int?): SquareListApi {
        this.page = page
        return this
    }

    fun setPageSize(pageSize: Int?): SquareListApi {
        this.page_size = pageSize
        return this
    }

    fun setSex(sex: String?): SquareListApi {
        this.sex = sex
        return this
    }

    fun setTagId(tagId: String?): SquareListApi {
        this.tag_id = tagId
        return this
    }

    override fun getApi(): String {
        return "square/list"
    }

    /**
     * Neither field has a default, so both must be given whenever a Bean is built.
     */
    data class Bean(
        val count: Int,
        val data_list: List<AiInfoApi.Bean>
    )
}
