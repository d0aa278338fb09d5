package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The newest release of the app for a platform ([setType]), at "common_api/getVersion".
 */
class GetVersionApi : IRequestApi {

    private var type: String? = null

    fun setType(type: String?) = apply { this.type = type }

    override fun getApi(): String = "common_api/getVersion"

    data class Bean(
        val versionCode: Int? = null,
        val versionName: String? = null,
        val forceUpdateFlag: String? = null,
        val title: String? = null,
        val content: String? = null,
    )
}
