/*
 * Describes a request to common_api/getBanKeyword for banned keywords and a reply string. Cached
 * results are served first.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestCache
import com.hjq.http.model.CacheMode
import java.util.concurrent.TimeUnit

/**
 *    desc   :敏感词汇、屏蔽词语
 */
class GetBanKeywordApi : IRequestApi, IRequestCache {

    override fun getApi(): String {
        return "common_api/getBanKeyword"
    }

    override fun getCacheMode(): CacheMode {
        return CacheMode.USE_CACHE_FIRST
    }

    /**
     * TimeUnit converts one day to 86,400,000 milliseconds.
     */
    override fun getCacheTime(): Long {
        return TimeUnit.DAYS.toMillis(1)
    }


    /**
     * Both fields are nullable despite their defaults, so readers must handle null.
     */
    data class Bean(
        val keyword: List<String>? = emptyList(),
        val reply: String? = "",
    )
}
