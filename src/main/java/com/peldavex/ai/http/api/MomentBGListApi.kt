package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The background images that MomentBGSetting can choose from, at "moment/bgImageList".
 */
class MomentBGListApi : IRequestApi {

    override fun getApi(): String = "moment/bgImageList"

    data class Image(
        val id: String = "",
        val url: String = "",
    )
}
