/*
 * Describes the forum category request: getApi gives the relative path, and Beans holds the
 * returned tag items.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * 社区分类
 */
class ForumCateApi : IRequestApi {

    data class TagItem(val tags: String = "")

    data class Beans(
        val data_list: List<TagItem> = emptyList(),
    )

    override fun getApi(): String {
        return "forum/cate"
    }
}
