/*
 * Requests the payment type list from "common_api/payType"; Bean is a list of BeanItem entries,
 * each an icon, a name and a pay_type code.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestCache
import com.hjq.http.model.CacheMode
import java.util.concurrent.TimeUnit

class PayTypeApi : IRequestApi, IRequestCache {
    override fun getApi(): String = "common_api/payType"

    /**
     * Falls back to the one-day cache when the network request fails.
     */
    override fun getCacheMode(): CacheMode = CacheMode.USE_CACHE_AFTER_FAILURE

    override fun getCacheTime(): Long {
        return TimeUnit.DAYS.toMillis(1) //设置缓存1天过期
    }


    data class BeanItem(
        var icon: String? = "",
        var name: String? = "",
        var pay_type: Int? = 0
    )

    class Bean : ArrayList<PayTypeApi.BeanItem>()

}
