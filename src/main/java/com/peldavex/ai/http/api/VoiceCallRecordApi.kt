/*
 * Pages through call records at "Call/voice_call_record". Each setter stores one filter or paging
 * value and returns the same instance, so the calls chain before the request is sent, and each
 * record comes back as a Bean.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class VoiceCallRecordApi : IRequestApi {
    override fun getApi() = "Call/voice_call_record"

    private var ai_id: String? = null
    private var nickname: String? = null
    private var page: Int? = null
    private var page_size: Int? = null

    fun setAiId(ai_id: String?): VoiceCallRecordApi {
        this.ai_id = ai_id
        return this
    }

    fun setNickname(nickname: String?): VoiceCallRecordApi {
        this.nickname = nickname
        return this
    }

    fun setPage(page: Int?): VoiceCallRecordApi {
        this.page = page
        return this
    }

    fun setPageSize(page_size: Int?): VoiceCallRecordApi {
        this.page_size = page_size
        return this
    }

    /**
     * Ids, times and minute counts are kept as strings. Numeric ones default to "0" and text ones
     * default to empty strings.
     */
    data class Bean(
        val ai_id: String? = "0",
        val end_time: String? = "0",
        val id: String? = "0",
        val nickname: String? = "",
        val head_image: String? = "",
        val status: String? = "",
        val start_time: String? = "0",
        val use_minutes: String? = "0",
        val user_id: String? = "0",
        val type: String? = "0",
    )
}
