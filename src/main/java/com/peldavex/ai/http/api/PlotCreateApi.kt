/*
 * Collects the fields for creating a plot at "plot/create" and sends them as a JSON body, as
 * getBodyType selects. Each setter stores one value and returns the same instance, so calls can be
 * chained in any order before the request goes out. Scalar fields stay null until set, while the
 * two RequestBean lists start empty. RequestBean ties an ai_id to its open_remark and setting
 * text.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

class PlotCreateApi : IRequestApi, IRequestType {
    override fun getApi(): String = "plot/create"

    override fun getBodyType(): IRequestBodyStrategy {
        return RequestBodyType.JSON
    }

    /**
     * All IDs and image references are held as strings, including avatar_id and bg_image_id.
     */
    private var ai_ids: String? = null
    private var auth_status: String? = null
    private var avatar: String? = null
    private var avatar_id: String? = null
    private var bg_image: String? = null
    private var bg_image_id: String? = null
    private var global_background: String? = null
    private var introduction: String? = null
    private var title: String? = null
    /**
     * Initialised to empty lists so an unset list goes out empty rather than null; passing null to
     * its setter replaces it with null.
     */
    private var ai_open_remarks: ArrayList<RequestBean>? = arrayListOf()
    private var ai_settings: ArrayList<RequestBean>? = arrayListOf()

    fun setAiIds(ai_ids: String?): PlotCreateApi {
        this.ai_ids = ai_ids
        return this
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list are sent too.
     */
    fun setAiOpenRemarks(ai_open_remarks: ArrayList<RequestBean>?): PlotCreateApi {
        this.ai_open_remarks = ai_open_remarks
        return this
    }

    fun setAiSettings(ai_settings: ArrayList<RequestBean>?): PlotCreateApi {
        this.ai_settings = ai_settings
        return this
    }

    fun setAuthStatus(auth_status: String?): PlotCreateApi {
        this.auth_status = auth_status
        return this
    }

    fun setAvatar(avatar: String?): PlotCreateApi {
        this.avatar = avatar
        return this
    }

    fun setAvatarId(avatar_id: String?): PlotCreateApi {
        this.avatar_id = avatar_id
        return this
    }

    fun setBgImage(bg_image: String?): PlotCreateApi {
        this.bg_image = bg_image
        return this
    }

    fun setBgImageId(bg_image_id: String?): PlotCreateApi {
        this.bg_image_id = bg_image_id
        return this
    }


    fun setGlobalBackground(global_background: String?): PlotCreateApi {
        this.global_background = global_background
        return this
    }

    fun setIntroduction(introduction: String?): PlotCreateApi {
        this.introduction = introduction
        return this
    }

    fun setTitle(title: String?): PlotCreateApi {
        this.title = title
        return this
    }


    data class RequestBean(
        var ai_id: String? = "",
        var open_remark: String? = "",
        var setting: String? = ""
    )

}
