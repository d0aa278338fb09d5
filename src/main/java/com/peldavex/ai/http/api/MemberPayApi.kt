package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The membership packages on sale, in the order the screens read them: pro, ultra, experience.
 * Each has the seconds its offer still runs (time), what it includes (remarkList) and its prices.
 */
class MemberPayApi : IRequestApi {

    override fun getApi(): String = "user_recharge/vipList"

    data class Price(
        val id: Int? = 0,
        val title: String? = "",
        val price: String? = ""
    )

    data class BeanItem(
        val name: String? = "",
        val time: Long? = 0,
        val remarkList: List<String>? = emptyList(),
        val priceList: List<Price>? = emptyList()
    )

    class Bean : ArrayList<BeanItem>()
}
