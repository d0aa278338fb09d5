package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The square's images, at "banner/list": type 1 carousel, 3 left image, 7 right image; jumpType says where a tap goes.
 */
class BannersApi : IRequestApi {

    override fun getApi(): String = "banner/list"

    class Beans : ArrayList<BeansItem>()

    data class BeansItem(
        val type: Int? = null,
        val imageUrl: String? = null,
        val jumpType: Int? = null,
        val title: String? = null,
        val url: String? = null,
    )
}
