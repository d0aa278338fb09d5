/*
 * Requests generated invite text; the request carries no parameters, and Bean holds the reply.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class UserGenInviteTextApi : IRequestApi {
    override fun getApi(): String = "user/genInviteText"

    data class Bean(
        var invite_text: String? = null,
    )
}
