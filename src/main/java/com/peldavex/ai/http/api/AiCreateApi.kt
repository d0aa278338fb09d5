package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * Creates an AI character of the signed-in user, at "ai/create"; the answer is its [AiInfoApi.Bean].
 */
class AiCreateApi : IRequestApi {

    override fun getApi(): String = "ai/create"

    var name: String? = null

    var description: String? = null
}
