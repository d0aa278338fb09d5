/*
 * Describes the request that sets chat prices at "ai/setChatPrice", carrying a list of
 * AiMyList.RequestBean as a JSON body. The list starts empty, and the chainable setter may replace
 * it with another list or with null.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

import java.util.ArrayList

class SetChatPriceApi : IRequestApi, IRequestType {
    override fun getApi(): String = "ai/setChatPrice"

    private var set_price: ArrayList<AiMyList.RequestBean>? = ArrayList()

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.JSON

    fun setSet_price(set_price: ArrayList<AiMyList.RequestBean>?): SetChatPriceApi {
        this.set_price = set_price
        return this
    }
}
