/*
 * Describes a recharge request for a free chat card at "user_recharge/rechargeFreeChatCard", sent
 * as JSON. It carries a category id and a payment type, and both stay null until their chainable
 * setters are called.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

class RechargeFreeChatCardApi : IRequestApi, IRequestType {
    override fun getApi(): String = "user_recharge/rechargeFreeChatCard"

    private var category_id: String? = null
    private var pay_type: String? = null

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.JSON

    fun setCategory_id(category_id: String?): RechargeFreeChatCardApi {
        this.category_id = category_id
        return this
    }

    fun setPay_type(pay_type: String?): RechargeFreeChatCardApi {
        this.pay_type = pay_type
        return this
    }
}
