/*
 * Describes a request to the "music/list" endpoint: chained setters hold the page number and page
 * size, and the nested Bean models one music entry of the response.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class MusicListApi : IRequestApi {

    override fun getApi(): String = "music/list"

    private var page: Int? = null
    private var page_size: Int? = null

    fun setPage(page: Int?): MusicListApi {
        this.page = page
        return this
    }

    fun setPageSize(page_size: Int?): MusicListApi {
        this.page_size = page_size
        return this
    }

    /**
     * Every field is nullable and defaults to an empty string or zero, so code reading a Bean must
     * still handle null.
     */
    data class Bean(
        val cover_image: String? = "",
        val cover_image_id: Int? = 0,
        val created_at: String? = "",
        val id: Int? = 0,
        val is_del: String? = "",
        val singer: String? = "",
        val song_file: String? = "",
        val song_file_id: Int? = 0,
        val sort: Int? = 0,
        val title: String? = "",
        val updated_at: String? = "",
        val user_id: Int? = 0
    )

}
