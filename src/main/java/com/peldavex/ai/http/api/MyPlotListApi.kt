/*
 * Describes a request for the current user's plot list at the relative path that getApi returns,
 * with optional paging values. Callers set the page and page size through chained setters before
 * sending, and the response is read as a Bean holding a list of Data entries.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class MyPlotListApi : IRequestApi {
    override fun getApi(): String {
        return "plot/myPlotList"
    }
    // Request parameters, sent under their field names
    private var page :Int? = null
    private var page_size :Int? = null
    /**
     * Both setters return this, so a caller can chain them, for example
     * setPage(1).setPageSize(20).
     */
    fun setPage(page :Int?):MyPlotListApi{
        this.page = page
        return this
    }
    fun setPageSize(page_size :Int?):MyPlotListApi{
        this.page_size = page_size
        return this
    }

    /**
     * One plot entry. ai_head_img alone has no default and is non-null, so any construction of
     * Data must supply it.
     */
    data class Data(
        var bg_image: String? = "",
        var avatar: String? = "",
        var avatar_url: String? = "",
        var bg_image_url: String? = "",
        var bg_image_base: String? = "",
        var bg_image_id: Int? = 0,
        var comment_num: Int? = 0,
        var create_time: String? = "",
        var create_user: Int? = 0,
        var followed_num: String? = "",
        var global_background: String? = "",
        var id: Int? = 0,
        var im_user_id: String? = "",
        var introduction: String? = "",
        var mark: Int? = 0,
        var narration_timbre_id: String? = "",
        var open_remark: String? = "",
        var open_remark_ai_id: Int? = 0,
        var status: String? = "",
        var title: String? = "",
        var unlock_use_love_num: Int? = 0,
        var update_time: String? = "",
        var user_role: String? = "",
        var friends_num: String? = "",
        var unlock_count: String? = "",
        var status_cn: String? = "",
        val ai_head_img: List<String>,
        var message_num: String? = ""

    )

    /**
     * Response envelope. data_list defaults to an empty list, so it is never null when built
     * without one.
     */
    data class Bean(
        var ai_number: Int? = 0,
        var count: Int? = 0,
        var data_list: List<Data> = emptyList()
    )

}
