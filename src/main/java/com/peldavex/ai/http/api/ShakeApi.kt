/*
 * Describes a parameterless request to the relative path "square/shake" through IRequestApi, plus
 * the Bean that holds the single profile-style record the response carries.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class ShakeApi : IRequestApi {

    override fun getApi(): String {
        return "square/shake"
    }

    /**
     * Every field has a default, so a Bean can be built with no arguments; message_num and
     * friends_num are strings defaulting to "0", not numbers.
     */
    data class Bean(
        val id: Int = 0,
        val nickname: String = "",
        val head_image: String = "",
        val bg_image: String = "",
        val bg_image_original: String = "",
        val introduction: String = "",
        val open_remark: String = "",
        val message_num: String = "0",
        val friends_num: String = "0",
        val is_follow: Int = 0,
        val role_tags: List<String> = emptyList(),
        val author_nickname: String = "",
        val age: String = "",
        val sex: String = "",
    )

}
