/*
 * Gathers the editable fields of one ai record, chosen by id, and sends them to ai/update. Every
 * setter stores one value and returns the same instance, so callers chain only the fields they set
 * before handing the object to the HTTP layer. Because getBodyType returns RequestBodyType.JSON,
 * the fields go out as one JSON body rather than form parameters, which lets timber_weights travel
 * as a nested list of TimberWeightsBean objects. Setter order does not matter; only the values
 * held when the request is sent count.
 */
package com.peldavex.ai.http.api

import com.peldavex.ai.bean.TimberWeightsBean
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

/**
 * Implements IRequestType besides IRequestApi only to choose the body encoding through
 * getBodyType.
 */
class AiUpdateApi : IRequestApi, IRequestType {

    /**
     * All values, including numeric-looking ones such as age, pitch and speed, are held as
     * Strings, so callers format them before setting.
     */
    private var age: String? = null
    private var auth_status: String? = null
    private var bg_image: String? = null
    private var bg_image_id: String? = null
    private var head_image: String? = null
    private var head_image_id: String? = null
    /**
     * Selects which record the update applies to; setId is the only place it is assigned.
     */
    private var id: String? = null
    private var image_desc: String? = null
    private var introduction: String? = null
    private var is_show_settings: String? = null
    private var nickname: String? = null
    private var open_remark: String? = null
    private var painting_style: String? = null
    private var pitch: String? = null
    private var role_tags: String? = null
    private var role_tags_ids: String? = null
    private var settings: String? = null
    private var sex: String? = null
    private var speed: String? = null
    private var tag_ids: String? = null
    private var tags: String? = null
    private var timber_model: String? = null
    /**
     * Unlike the other fields this one starts as an empty list, not null; setTimberWeights(null)
     * replaces it with null, and a passed list is stored by reference, so later changes the caller
     * makes to that list show up in this request.
     */
    private var timber_weights: ArrayList<TimberWeightsBean>? = ArrayList()
    private var timbre_id: String? = null

    fun setAge(age: String?): AiUpdateApi {
        this.age = age; return this
    }

    fun setAuthStatus(authStatus: String?): AiUpdateApi {
        this.auth_status = authStatus; return this
    }

    fun setBgImage(bgImage: String?): AiUpdateApi {
        this.bg_image = bgImage; return this
    }

    fun setBgImageId(bgImageId: String?): AiUpdateApi {
        this.bg_image_id = bgImageId; return this
    }

    fun setHeadImage(headImage: String?): AiUpdateApi {
        this.head_image = headImage; return this
    }

    fun setHeadImageId(headImageId: String?): AiUpdateApi {
        this.head_image_id = headImageId; return this
    }

    fun setId(id: String?): AiUpdateApi {
        this.id = id; return this
    }

    override fun getApi(): String = "ai/update"

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.JSON

    fun setImageDesc(imageDesc: String?): AiUpdateApi {
        this.image_desc = imageDesc; return this
    }

    fun setIntroduction(introduction: String?): AiUpdateApi {
        this.introduction = introduction; return this
    }

    fun setIsShowSettings(isShowSettings: String?): AiUpdateApi {
        this.is_show_settings = isShowSettings; return this
    }

    fun setNickname(nickname: String?): AiUpdateApi {
        this.nickname = nickname; return this
    }

    fun setOpenRemark(openRemark: String?): AiUpdateApi {
        this.open_remark = openRemark; return this
    }

    fun setPaintingStyle(paintingStyle: String?): AiUpdateApi {
        this.painting_style = paintingStyle; return this
    }

    fun setPitch(pitch: String?): AiUpdateApi {
        this.pitch = pitch; return this
    }

    fun setRoleTags(roleTags: String?): AiUpdateApi {
        this.role_tags = roleTags; return this
    }

    fun setRoleTagsIds(roleTagsIds: String?): AiUpdateApi {
        this.role_tags_ids = roleTagsIds; return this
    }

    fun setSettings(settings: String?): AiUpdateApi {
        this.settings = settings; return this
    }

    fun setSex(sex: String?): AiUpdateApi {
        this.sex = sex; return this
    }

    fun setSpeed(speed: String?): AiUpdateApi {
        this.speed = speed; return this
    }

    fun setTagIds(tagIds: String?): AiUpdateApi {
        this.tag_ids = tagIds; return this
    }

    fun setTags(tags: String?): AiUpdateApi {
        this.tags = tags; return this
    }

    fun setTimberModel(timberModel: String?): AiUpdateApi {
        this.timber_model = timberModel; return this
    }

    fun setTimberWeights(timberWeights: ArrayList<TimberWeightsBean>?): AiUpdateApi {
        this.timber_weights = timberWeights
        return this
    }

    fun setTimbreId(timbreId: String?): AiUpdateApi {
        this.timbre_id = timbreId; return this
    }
}
