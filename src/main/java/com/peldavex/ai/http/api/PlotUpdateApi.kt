/*
 * Describes the request that updates an existing plot at the relative path "plot/update", sent as
 * a JSON body. Each private field holds one value of that request and is written only through its
 * setter. Every setter returns the same instance, so a caller builds the request in one chain such
 * as PlotUpdateApi().setId(x).setTitle(y). Nothing in the class checks the fields or ties them to
 * each other.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

import java.util.ArrayList

class PlotUpdateApi : IRequestApi, IRequestType {
    override fun getApi(): String = "plot/update"

    private var id: String? = null
    private var introduction: String? = null
    private var title: String? = null
    /**
     * The two list fields start as empty lists rather than null, so an untouched instance holds []
     * for them. Passing null to their setters replaces that empty list with null.
     */
    private var ai_open_remarks: ArrayList<PlotCreateApi.RequestBean>? = ArrayList()
    private var ai_settings: ArrayList<PlotCreateApi.RequestBean>? = ArrayList()
    private var auth_status: String? = null
    private var avatar: String? = null
    private var bg_image: String? = null
    private var avatar_id: String? = null
    private var bg_image_id: String? = null
    private var global_background: String? = null
    private var ai_ids: String? = null

    /**
     * A JSON body lets the two RequestBean lists travel as nested arrays.
     */
    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.JSON

    fun setAi_ids(ai_ids: String?): PlotUpdateApi {
        this.ai_ids = ai_ids
        return this
    }

    fun setAi_open_remarks(ai_open_remarks: ArrayList<PlotCreateApi.RequestBean>?): PlotUpdateApi {
        this.ai_open_remarks = ai_open_remarks
        return this
    }

    fun setAi_settings(ai_settings: ArrayList<PlotCreateApi.RequestBean>?): PlotUpdateApi {
        this.ai_settings = ai_settings
        return this
    }

    fun setAuth_status(auth_status: String?): PlotUpdateApi {
        this.auth_status = auth_status
        return this
    }

    fun setAvatar(avatar: String?): PlotUpdateApi {
        this.avatar = avatar
        return this
    }

    fun setAvatar_id(avatar_id: String?): PlotUpdateApi {
        this.avatar_id = avatar_id
        return this
    }

    fun setBg_image(bg_image: String?): PlotUpdateApi {
        this.bg_image = bg_image
        return this
    }

    fun setBg_image_id(bg_image_id: String?): PlotUpdateApi {
        this.bg_image_id = bg_image_id
        return this
    }

    fun setGlobal_background(global_background: String?): PlotUpdateApi {
        this.global_background = global_background
        return this
    }

    /**
     * The id picks the plot being changed. Like every other setter, this one accepts null, and
     * nothing here requires an id before sending.
     */
    fun setId(id: String?): PlotUpdateApi {
        this.id = id
        return this
    }

    fun setIntroduction(introduction: String?): PlotUpdateApi {
        this.introduction = introduction
        return this
    }

    fun setTitle(title: String?): PlotUpdateApi {
        this.title = title
        return this
    }
}
