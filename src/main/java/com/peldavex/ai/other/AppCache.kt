/*
 * Holds app state in memory for the life of the process. init copies the token, user id and user
 * profile from KvStore. After that, the getters return these copies until init runs again. configs
 * is the same map AppConfig reads its remote settings from, so those settings stay empty until
 * configs is filled. The welfare, share, invite and level setters keep values only in memory.
 */
package com.peldavex.ai.other

import com.peldavex.ai.http.api.GetEmoticonsApi
import com.peldavex.ai.http.api.UserInfoApi

/**
 * In-memory state of the running app: remote config, session and share info; the session is
 * loaded from [KvStore] by [init].
 */
object AppCache {

    /** Remote config, key -> value */
    val configs: MutableMap<String, String> = HashMap()

    /**
     * Empty until init runs; init replaces it with what KvStore holds.
     */
    private var token = ""
    private var userId = ""
    private var userInfo: UserInfoApi.Bean? = null
    private var emoticons = ArrayList<GetEmoticonsApi.BeanItem>()
    private var welfare: String? = null
    private var shareUrl: String? = null
    private var shareTitle: String? = null
    private var shareImage: String? = null
    private var inviteCode: String? = null
    private var userLevel = 0

    /**
     * Returns the live map itself, not a copy, so changes made through it are seen by AppConfig.
     */
    fun getConfigMap(): MutableMap<String, String> = configs

    /**
     * Reads KvStore each time it is called, so calling it again picks up a session saved since the
     * last call.
     */
    fun init() {
        token = KvStore.getToken()
        userId = KvStore.getUserId()
        userInfo = KvStore.getUserInfo()
    }

    fun getToken(): String = token

    fun getUserId(): String = userId

    fun getUserInfo(): UserInfoApi.Bean? = userInfo

    /**
     * Unlike the session, this flag is not cached and goes to KvStore on every call.
     */
    fun isAgreePrivacyPolicy(): Boolean = KvStore.isAgreePrivacyPolicy()

    fun setAgreePrivacyPolicy(agree: Boolean) = KvStore.setAgreePrivacyPolicy(agree)

    fun getEmoticons(): List<GetEmoticonsApi.BeanItem> = emoticons

    /**
     * Keeps the given list itself, so later changes to that list show through getEmoticons.
     */
    fun setEmoticons(list: ArrayList<GetEmoticonsApi.BeanItem>) {
        emoticons = list
    }

    fun setWelfare(url: String?) {
        welfare = url
    }

    /**
     * Returns an empty string, never null, when no share URL has been set.
     */
    fun getShareUrl(): String = shareUrl.orEmpty()

    fun setShareUrl(url: String?) {
        shareUrl = url
    }

    fun setShareTitle(title: String?) {
        shareTitle = title
    }

    fun setShareImage(image: String?) {
        shareImage = image
    }

    fun setInviteCode(code: String?) {
        inviteCode = code
    }

    fun setUserLevel(level: Int) {
        userLevel = level
    }
}
