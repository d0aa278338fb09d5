/*
 * Uploads one file (multipart) to "common_api/uploadFile"; type names what it is ("music", "image").
 * The answer gives the stored file's id and url.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import java.io.File

class UpdateImageApi : IRequestApi {
    override fun getApi() = "common_api/uploadFile"

    private var file: File? = null
    private var type: String? = null

    fun setFile(file: File?): UpdateImageApi {
        this.file = file
        return this
    }

    fun setType(type: String?): UpdateImageApi {
        this.type = type
        return this
    }

    data class Bean(
        val id: String? = "0",
        val url: String? = "",
    )
}
