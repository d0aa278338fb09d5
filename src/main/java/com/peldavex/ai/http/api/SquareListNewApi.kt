package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * One page (from 1) of the square's AI characters in the given order ("top" first), at "square/listNew";
 * the answer is a [SquareListApi.Bean].
 */
class SquareListNewApi : IRequestApi {

    override fun getApi(): String = "square/listNew"

    var pageNum: Int = 1

    var pageSize: Int = 10

    var sort: String? = null
}
