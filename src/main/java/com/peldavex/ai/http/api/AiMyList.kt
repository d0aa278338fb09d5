package com.peldavex.ai.http.api

/**
 * Shapes of the user's own AI characters: a draft being created, and a price setting.
 */
class AiMyList {

    data class Data(
        val id: String? = null,
        val name: String? = null,
        val avatar: String? = null,
        val description: String? = null,
    )

    data class RequestBean(
        val ai_id: String? = null,
        val price: String? = null,
    )
}
