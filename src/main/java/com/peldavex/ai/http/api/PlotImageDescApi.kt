/*
 * Targets "plot/imageDesc"; Bean reads back one image_desc string, empty by default.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class PlotImageDescApi : IRequestApi {

    override fun getApi(): String = "plot/imageDesc"


    data class Bean(
        var image_desc: String? = ""
    )
}
