/*
 * A story plot's details: its title, description and the AIs that play in it.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class PlotInfoApi : IRequestApi {

    override fun getApi(): String = "plot/info"

    data class Bean(
        val title: String? = null,
        val description: String? = null,
        val aiList: List<Ai>? = null,
    ) {
        data class Ai(
            val avatar: String? = null,
            val image: String? = null,
        )
    }
}
