/*
 * Describes the request for the signed-in user's profile; its path is relative to the server base
 * URL, and the answer's data is read as a Bean.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The signed-in user's profile, at "user/info".
 */
class UserInfoApi : IRequestApi {

    /**
     * Has no parameters, so the request sends only what the HTTP layer adds itself.
     */
    override fun getApi(): String = "user/info"

    /**
     * A Bean built without a field holds the default shown: an empty id, 0 for counts and flags,
     * and null for the rest. authStatus, realName and idNumber are var, so they can be changed on
     * an existing Bean.
     */
    data class Bean(
        val id: String = "",
        val imId: String? = null,
        val imUserSig: String? = null,
        val nickname: String? = null,
        val code: String? = null,
        val avatar: String? = null,
        val background: String? = null,
        val phone: String? = null,
        val email: String? = null,
        val memberStatus: Int = 0,
        val customBgStatus: Int = 0,
        val chatModelName: String? = null,
        val chatModelShortName: String? = null,
        val userModel: Int = 0,
        val teenagersModeTimeout: Int = 0,
        val teenagersPasswordSet: Int = 0,
        val createdCount: Int = 0,
        val aiNumber: Int = 0,
        val autoVoiceStatus: String? = null,
        val userLevel: String? = null,
        val invitationCode: String? = null,
        var authStatus: Int = 0,
        var realName: String = "",
        var idNumber: String = "",
        val genderTags: List<String>? = null,
        val aiId: String? = null,
        val delaySeconds: Int? = null,
        val timeoutSeconds: Int? = null,
    )
}
