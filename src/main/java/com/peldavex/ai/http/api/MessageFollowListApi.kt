/*
 * Describes one request for a paged, searchable list at the message/followList endpoint and the
 * shapes its reply is read into. A caller chains the setters on MessageFollowListApi, sends it
 * through the EasyHttp client, and gets back a Bean holding a count and a list of Data items, each
 * of which may carry its own list of Ai entries. All request and reply state sits in private
 * fields reached only through the get and set methods. No call order is required; any setter left
 * uncalled keeps its null.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class MessageFollowListApi : IRequestApi {

    /**
     * Only the relative path is returned; the base address and HTTP method come from the client
     * configuration the request is sent through.
     */
    override fun getApi(): String {
        return "message/followList"
    }

    /**
     * The four private fields below are the request parameters; the setters store values without
     * checking them, so a null, empty or negative value goes out exactly as given.
     */
    private var keyword: String? = null

    private var page: Int? = null

    /**
     * The field keeps the underscore form although its setter is named setPageSize; page_size is
     * the name the request carries.
     */
    private var page_size: Int? = null

    private var type: String? = null

    /**
     * Each setter returns the same instance, so setPage(1).setPageSize(20).setType(t) can be
     * written as one chain; calling a setter twice keeps only the last value.
     */
    fun setKeyword(keyword: String?): MessageFollowListApi {
        this.keyword = keyword
        return this
    }

    fun setPage(page: Int?): MessageFollowListApi {
        this.page = page
        return this
    }

    fun setPageSize(page_size: Int?): MessageFollowListApi {
        this.page_size = page_size
        return this
    }

    fun setType(type: String?): MessageFollowListApi {
        this.type = type
        return this
    }

    /**
     * One entry inside a Data item's ai_list. Identifiers and age are strings defaulting to "0"
     * and text fields default to "", so a freshly built Ai holds no null, though a setter or
     * parsed reply can still store null in any field.
     */
    data class Ai(
        private var age: String? = "0",
        private var ai_id: String? = "0",
        private var bg_image: String? = "",
        private var head_image: String? = "",
        private var mix_timbre_id: String? = "0",
        private var nickname: String? = "",
        private var open_remark: String? = "",
        private var plot_id: String? = "0",
        private var setting: String? = "",
        private var sex: String? = ""
    ){
        fun setMixTimbreId(mix_timbre_id: String?) {
            this.mix_timbre_id = mix_timbre_id
        }
        fun setNickname(nickname: String?) {
            this.nickname = nickname
        }
        fun setOpenRemark(open_remark: String?) {
            this.open_remark = open_remark
        }
        fun setPlotId(plot_id: String?) {
            this.plot_id = plot_id
        }
        fun setSetting(setting: String?) {
            this.setting = setting
        }
        fun setSex(sex: String?) {
            this.sex = sex
        }
        fun getAge(): String? {
            return age
        }
        fun getSex(): String? {
            return sex
        }
        fun getAiId(): String? {
            return ai_id
        }
        fun getBgImage(): String? {
            return bg_image
        }
        fun getHeadImage(): String? {
            return head_image
        }
        fun getMixTimbreId(): String? {
            return mix_timbre_id
        }
        fun getNickname(): String? {
            return nickname
        }
        fun getOpenRemark(): String? {
            return open_remark
        }
        fun getPlotId(): String? {
            return plot_id
        }
        fun getSetting(): String? {
            return setting
        }
        fun setAge(age: String?) {
            this.age = age
        }
        fun setAiId(ai_id: String?) {
            this.ai_id = ai_id
        }
        fun setBgImage(bg_image: String?) {
            this.bg_image = bg_image
        }
        fun setHeadImage(head_image: String?) {
            this.head_image = head_image
        }
    }

    /**
     * Top level of the reply. count is an Int while every other numeric-looking value in these
     * classes is a String, and data_list defaults to an empty list, so a Bean built without
     * arguments reports zero items rather than null.
     */
    data class Bean(
        private var data_list: List<Data>? = listOf(),
        private var count: Int? = 0
    ){
        fun getDataList(): List<Data>? {
            return data_list
        }
        fun getCount(): Int? {
            return count
        }
        fun setCount(count: Int?) {
            this.count = count
        }
        fun setDataList(data_list: List<Data>?) {
            this.data_list = data_list
        }
    }

    /**
     * One row of the list. Images appear in several separate fields (head_image, bg_image,
     * bg_image_url, avatar, avatar_url); nothing here chooses between them, so display code must
     * decide which to read.
     */
    data class Data(
        private var ai_id: String? = "0",
        private var ai_list: List<Ai>? = listOf(),
        private var content: String? = "",
        private var create_time: String? = "",
        private var followed_num: String? = "0",
        private var head_image: String? = "",
        private var bg_image: String? = "",
        private var bg_image_url: String? = "",
        private var avatar: String? = "",
        private var avatar_url: String? = "",
        private var id: String? = "0",
        private var intimacy_level: String? = "0",
        private var introduction: String? = "",
        private var message_num: String? = "0",
        private var nickname: String? = "",
        private var type: String? = "0",
        private var is_hot: String? = "0",
        private var title: String? = "",
        private var remark_nickname: String? = ""

    ){
        /**
         * Because the constructor properties are private, these getters are the only read access;
         * each returns the stored string unchanged, so a default such as is_hot comes back as "0",
         * not as a number or boolean.
         */
        fun getAiId(): String? {
            return ai_id
        }
        fun getAvatarUrl(): String? {
            return avatar_url
        }
        fun getAiList(): List<Ai>? {
            return ai_list
        }
        fun getBgImage(): String? {
            return bg_image
        }
        fun getAvatar(): String? {
            return avatar
        }
        fun getBgImageUrl(): String? {
            return bg_image_url
        }
        fun getContent(): String? {
            return content
        }
        fun getCreateTime(): String? {
            return create_time
        }
        fun getFollowedNum(): String? {
            return followed_num
        }
        fun getHeadImage(): String? {
            return head_image
        }
        fun getId(): String? {
            return id
        }
        fun getIntimacyLevel(): String? {
            return intimacy_level
        }
        fun getIntroduction(): String? {
            return introduction
        }
        fun getMessageNum(): String? {
            return message_num
        }
        fun getNickname(): String? {
            return nickname
        }
        fun getRemarkNickname(): String? {
            return remark_nickname
        }
        fun getTitle(): String? {
            return title
        }
        fun getType(): String? {
            return type
        }
        fun getIsHot(): String? {
            return is_hot
        }
        /**
         * Unlike the request setters, these return nothing and cannot be chained.
         */
        fun setAiId(ai_id: String?) {
            this.ai_id = ai_id
        }
        fun setAiList(ai_list: List<Ai>?) {
            this.ai_list = ai_list
        }
        fun setAvatar(avatar: String?) {
            this.avatar = avatar
        }
        fun setAvatarUrl(avatar_url: String?) {
            this.avatar_url = avatar_url
        }
        fun setBgImage(bg_image: String?) {
            this.bg_image = bg_image
        }
        fun setBgImageUrl(bg_image_url: String?) {
            this.bg_image_url = bg_image_url
        }
        fun setContent(content: String?) {
            this.content = content
        }
        fun setCreateTime(create_time: String?) {
            this.create_time = create_time
        }
        fun setFollowedNum(followed_num: String?) {
            this.followed_num = followed_num
        }
        fun setHeadImage(head_image: String?) {
            this.head_image = head_image
        }
        fun setId(id: String?) {
            this.id = id
        }
        fun setIntimacyLevel(intimacy_level: String?) {
            this.intimacy_level = intimacy_level
        }
        fun setIntroduction(introduction: String?) {
            this.introduction = introduction
        }
        fun setMessageNum(message_num: String?) {
            this.message_num = message_num
        }
        fun setNickname(nickname: String?) {
            this.nickname = nickname
        }
        fun setRemarkNickname(remark_nickname: String?) {
            this.remark_nickname = remark_nickname
        }
        fun setTitle(title: String?) {
            this.title = title
        }
        fun setType(type: String?) {
            this.type = type
        }
        fun setIsHot(is_hot: String?) {
            this.is_hot = is_hot
        }

    }

}
