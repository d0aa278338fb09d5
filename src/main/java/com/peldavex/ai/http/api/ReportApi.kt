/*
 * Describes a user's report against an AI at "ai/userReport", sent as a form body. The fields hold
 * the report's target, type, attached images, chat type and text. Each is set through a setter
 * that returns this instance, so calls chain.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

class ReportApi : IRequestApi, IRequestType {
    override fun getApi(): String = "ai/userReport"

    private var ai_id: String? = null

    //举报类型
    private var report_type: String? = null

    /**
     * Like the report type, each of these values is one nullable string, so several images can
     * only be sent combined in one string.
     */
    private var image_urls: String? = null
    private var image_ids: String? = null
    private var chat_type: String? = null
    private var content: String? = null

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM

    fun setAi_id(ai_id: String?): ReportApi {
        this.ai_id = ai_id
        return this
    }

    fun setChat_type(chat_type: String?): ReportApi {
        this.chat_type = chat_type
        return this
    }

    fun setContent(content: String?): ReportApi {
        this.content = content
        return this
    }

    fun setImage_ids(image_ids: String?): ReportApi {
        this.image_ids = image_ids
        return this
    }

    fun setImage_urls(image_urls: String?): ReportApi {
        this.image_urls = image_urls
        return this
    }

    fun setReport_type(report_type: String?): ReportApi {
        this.report_type = report_type
        return this
    }
}
