/*
 * Describes a recharge request: getApi gives the relative endpoint path, getBodyType asks for a
 * JSON body, and the chained setters fill in the category and payment-method fields before the
 * request is sent. The nested Bean models the reply, which carries the order and payment fields
 * for each pay channel.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

import com.google.gson.annotations.SerializedName

class RechargeLoveApi : IRequestApi, IRequestType {

    override fun getApi(): String = "user_recharge/rechargeLove"

    /** 分类id */
    private var category_id: String? = null
    /** 支付方式 */
    private var pay_type: String? = null

    /**
     * Returning JSON here makes the request fields go out as a JSON body rather than as form
     * parameters.
     */
    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.JSON

    /**
     * Each setter returns this so calls can be chained in one expression, and a null argument
     * leaves the field null.
     */
    fun setCategoryId(categoryId: String?): RechargeLoveApi {
        this.category_id = categoryId
        return this
    }

    fun setPayType(payType: String?): RechargeLoveApi {
        this.pay_type = payType
        return this
    }

    /**
     * The response key "package" is a Kotlin keyword, so SerializedName maps it onto packageName.
     */
    data class Bean(
        val alipay_order_str: String,
        val appId: String,
        val nonceStr: String,
        val order_sn: String,
        @SerializedName("package")
        val packageName: String,
        val partnerId: String,
        val pay_time: String,
        val pay_type: String,
        val pay_url: String,
        val prepayId: String,
        val sign: String,
        val success_tips: String,
        val google_play_product_id: String
    )
}
