package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * Buys a paid right (category_id, e.g. "15" = commenting on the moment rel_id), at
 * "user_recharge/buyMessage".
 */
class BuyMessageApi : IRequestApi {

    private var category_id: String? = null
    private var rel_id: String? = null

    fun setCategoryId(category_id: String?): BuyMessageApi {
        this.category_id = category_id
        return this
    }

    fun setRelId(rel_id: String?): BuyMessageApi {
        this.rel_id = rel_id
        return this
    }

    override fun getApi(): String = "user_recharge/buyMessage"
}
