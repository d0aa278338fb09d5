/*
 * Requests "user/shareUrl" and, by also implementing IRequestCache, tells the client to read any
 * cached response before the network and keep it for one day.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestCache
import com.hjq.http.model.CacheMode
import java.util.concurrent.TimeUnit

class ShareUrlApi : IRequestApi, IRequestCache {

    override fun getApi(): String {
        return "user/shareUrl"
    }

    override fun getCacheMode(): CacheMode {
        // 优先使用缓存，然后再请求网络
        return CacheMode.USE_CACHE_FIRST
    }

    override fun getCacheTime(): Long {
        // 缓存一天，一天后过期自动重新请求网络
        return TimeUnit.DAYS.toMillis(1)
    }

    /**
     * Only invite_code has a default; reward_love_num and share_url must always be passed when a
     * Bean is built.
     */
    data class Bean(
        val invite_code: String = "",
        val reward_love_num: String,
        val share_url: String,
        val title: String? = null,
        val image: String? = null,
    )

}
