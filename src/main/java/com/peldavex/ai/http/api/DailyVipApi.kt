package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The daily membership offer, at "user/dailyVip": status 1 while it is to be shown (once a day).
 */
class DailyVipApi : IRequestApi {

    override fun getApi(): String = "user/dailyVip"

    data class Bean(
        val status: Int? = null,
        val title: String? = null,
        val content: String? = null,
        val image: String? = null,
    )
}
