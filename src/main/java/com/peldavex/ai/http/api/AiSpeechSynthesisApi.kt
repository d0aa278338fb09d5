/*
 * Builds a request to ai/speechSynthesis from text, a mix_timbre_id and an is_open_remark flag
 * passed as a String; each setter returns the same instance so calls chain, and Bean holds the
 * reply's audio value.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class AiSpeechSynthesisApi : IRequestApi {
    private var is_open_remark: String? = null
    private var mix_timbre_id: String? = null
    private var text: String? = null

    fun setIsOpenRemark(isOpenRemark: String?): AiSpeechSynthesisApi {
        this.is_open_remark = isOpenRemark;
        return this
    }

    fun setMixTimbreId(mixTimbreId: String?): AiSpeechSynthesisApi {
        this.mix_timbre_id = mixTimbreId;
        return this
    }

    fun setText(text: String?): AiSpeechSynthesisApi {
        this.text = text;
        return this
    }

    override fun getApi(): String = "ai/speechSynthesis"

    data class Bean(
        var audio: String? = ""
    )
}
