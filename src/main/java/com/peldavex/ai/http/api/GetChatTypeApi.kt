/*
 * Describes a request to common_api/getChatType that lists reply styles, optionally for the ai_id
 * given through a chainable setter. The response is parsed as a list of BeanItem.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   :查询所有回复风格
 */
class GetChatTypeApi : IRequestApi {

    override fun getApi(): String {
        return "common_api/getChatType"
    }

    private var ai_id: String? = null

    fun setAiId(ai_id: String?): GetChatTypeApi {
        this.ai_id = ai_id
        return this
    }

    class Bean : ArrayList<BeanItem>()

    /**
     * When absent, id defaults to "0" and user_select to 0.
     */
    data class BeanItem(
        var code: String? = "",
        var id: String? = "0",// 风格id
        var mode: String? = "",
        var name: String? = "",// 风格名称
        var remark: String? = "",
        var status: String? = "",
        var user_select: Int? = 0,
    )

}
