/*
 * The answer parses into Bean, a plain list of BeanItem, so an empty list means no emoticons are
 * offered.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The emoticons offered in chat, at "chat/emoticons".
 */
class GetEmoticonsApi : IRequestApi {

    override fun getApi(): String = "chat/emoticons"

    class Bean : ArrayList<BeanItem>()

    data class BeanItem(
        val id: String? = null,
        val name: String? = null,
        val url: String? = null,
    )
}
