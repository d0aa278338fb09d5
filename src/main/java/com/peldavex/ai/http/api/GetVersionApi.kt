package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The newest version of the app for a platform ("1" = Android), at "app/version".
 */
class GetVersionApi : IRequestApi {

    override fun getApi(): String = "app/version"

    var platform: String? = null

    data class Bean(
        val versionCode: Int? = null,
        val versionName: String? = null,
        val forceFlag: String? = null,
        val content: String? = null,
        val fileSize: String? = null,
    )
}
