/*
 * Describes a user's report about a plot, posted to "plot/userReport" as a form body. Its six
 * string fields are filled through chainable setters that each return this instance, and any field
 * left unset stays null.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

class PlotUserReportApi : IRequestApi, IRequestType {
    override fun getApi(): String = "plot/userReport"

    private var plot_id: String? = null
    private var report_type: String? = null
    /**
     * Image URLs and ids are each a single string rather than a list, so several images can only
     * travel as one combined value.
     */
    private var image_urls: String? = null
    private var image_ids: String? = null
    private var chat_type: String? = null
    private var content: String? = null

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM

    fun setChat_type(chat_type: String?): PlotUserReportApi {
        this.chat_type = chat_type
        return this
    }

    fun setContent(content: String?): PlotUserReportApi {
        this.content = content
        return this
    }

    fun setImage_ids(image_ids: String?): PlotUserReportApi {
        this.image_ids = image_ids
        return this
    }

    fun setImage_urls(image_urls: String?): PlotUserReportApi {
        this.image_urls = image_urls
        return this
    }

    fun setPlot_id(plot_id: String?): PlotUserReportApi {
        this.plot_id = plot_id
        return this
    }

    fun setReport_type(report_type: String?): PlotUserReportApi {
        this.report_type = report_type
        return this
    }
}
