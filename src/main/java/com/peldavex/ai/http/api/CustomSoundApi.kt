/*
 * Builds the request to timbre/voiceVerify from an audio file, a name and a text. Each setter
 * returns this so calls can be chained, and each accepts null. Bean is Parcelable, so its voice,
 * file and demo audio values can be passed between Android components.
 */
package com.peldavex.ai.http.api

import android.os.Parcelable

import com.hjq.http.config.IRequestApi

import kotlinx.parcelize.Parcelize

import java.io.File

//自定义音色接口
class CustomSoundApi : IRequestApi {
    private var file: File? = null
    /**
     * Stays "1" unless setText is called.
     */
    private var text: String? = "1"
    private var name: String? = ""

    fun setFile(file: File?): CustomSoundApi {
        this.file = file
        return this
    }

    fun setName(name: String?): CustomSoundApi {
        this.name = name
        return this
    }

    fun setText(text: String?): CustomSoundApi {
        this.text = text
        return this
    }


    override fun getApi(): String {
        return "timbre/voiceVerify"
    }

    @Parcelize
    data class Bean(
        val voice_id: String,
        val file_id: String,
        val demo_audio: String,
    ) : Parcelable
}
