/*
 * Parameterless request to "sign/date"; its Bean uses nullable vars, so each field can be
 * reassigned or nulled after construction.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class SignDateApi : IRequestApi {

    override fun getApi(): String {
        return "sign/date"
    }

    data class Bean(
        var able_sign: Int? = 0,
        var is_member: Int? = 0,
        var get_num: String? = "0",
        var data: List<String>? = emptyList(),
    )
}
