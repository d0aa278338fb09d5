/*
 * Describes a paged request to wallpaper/wallpaperList, where page and page_size start null and
 * are set through chainable setters. Bean models one wallpaper entry whose fields default to empty
 * or zero.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class WallpaperListApi : IRequestApi {
    override fun getApi() = "wallpaper/wallpaperList"
    private var page: Int? = null
    private var page_size: Int? = null
    fun setPage(page: Int?): WallpaperListApi {
        this.page = page
        return this
    }

    fun setPageSize(pageSize: Int?): WallpaperListApi {
        this.page_size = pageSize
        return this
    }

    data class Bean(
        val created_at: String? = "",
        val id: Int? = 0,
        val image: String? = "",
        val image_id: Int? = 0,
        val name: String? = "",
        val status: String? = "",
        val updated_at: String? = "",
    )
}
