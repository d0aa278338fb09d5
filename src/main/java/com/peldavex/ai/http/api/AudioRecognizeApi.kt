/*
 * Sends an audio File to Audio/recognize and reads back a task_id and the recognised text through
 * Bean.
 */
package com.peldavex.ai.http.api

import com.hjq.http.EasyConfig
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestClient
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

class AudioRecognizeApi : IRequestApi, IRequestClient {

    private var audio_file: File? = null

    fun setAudioFile(audioFile: File?): AudioRecognizeApi {
        this.audio_file = audioFile
        return this
    }

    override fun getApi(): String = "Audio/recognize"
    
    data class Bean(
        var task_id: String? = "",
        var text: String? = "",
    )

    /**
     * Gives this request its own client copied from the global EasyConfig client with newBuilder,
     * so its other settings carry over while connect, read and write timeouts become 600,000 ms,
     * that is ten minutes; a new client is built on every call.
     */
    override fun getOkHttpClient(): OkHttpClient {
        return EasyConfig.getInstance().client.newBuilder().apply {
            readTimeout(600_000L, TimeUnit.MILLISECONDS)
            writeTimeout(600_000L, TimeUnit.MILLISECONDS)
            connectTimeout(600_000L, TimeUnit.MILLISECONDS)
        }.build()
    }

}
