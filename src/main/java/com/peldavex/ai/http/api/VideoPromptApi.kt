/*
 * Names the "user/genVideoPrompt" path; it sets no fields, and the reply is read as Bean.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class VideoPromptApi():IRequestApi {
    override fun getApi(): String = "user/genVideoPrompt"

    data class Bean(
        val prompt:String,
    )
}
