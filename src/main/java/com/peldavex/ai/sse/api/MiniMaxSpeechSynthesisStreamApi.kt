package com.peldavex.ai.sse.api

import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonParser
import com.hjq.http.EasyConfig
import com.peldavex.ai.app.AppApplication
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Speech synthesis of a text at "ai/speechSynthesisStream": the answer's audio (base64 PCM in the
 * format and sample rate asked for) is written to a file in the cache folder, which is handed to
 * onStream and then to onComplete. A failure, or a business failure such as a feature that needs
 * membership ([Failure] with the server's code), goes to onError. The request ends with the owner.
 */
class MiniMaxSpeechSynthesisStreamApi {

    /** The server answered, but not with audio. */
    class Failure(val code: Int, message: String?) : IOException(message)

    private var text: String? = null
    private var timbreId: String? = null
    private var mixTimbreId: String? = null
    private var format: String? = null
    private var sampleRate: String? = null
    private var call: Call? = null

    fun setText(text: String?) = apply { this.text = text }
    fun setTimbreId(timbreId: String?) = apply { this.timbreId = timbreId }
    fun setMixTimbreId(mixTimbreId: String?) = apply { this.mixTimbreId = mixTimbreId }
    fun setFormat(format: String?) = apply { this.format = format }
    fun setSampleRate(sampleRate: String?) = apply { this.sampleRate = sampleRate }

    fun build(
        owner: LifecycleOwner,
        onStream: (String) -> Unit,
        onComplete: (String?) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        val body = FormBody.Builder().apply {
            text?.let { add("text", it) }
            timbreId?.let { add("timbre_id", it) }
            mixTimbreId?.let { add("mix_timbre_id", it) }
            format?.let { add("format", it) }
            sampleRate?.let { add("sample_rate", it) }
        }.build()
        val config = EasyConfig.getInstance()
        val request = Request.Builder().url(config.getServer() + "ai/speechSynthesisStream").post(body).build()
        val newCall = config.getClient().newCall(request)
        call = newCall
        val handler = Handler(Looper.getMainLooper())
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disconnect()
        }
        handler.post { owner.lifecycle.addObserver(observer) }
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post {
                    owner.lifecycle.removeObserver(observer)
                    if (!call.isCanceled()) onError(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val path = try {
                    response.use { writeAudio(it.body?.string()) }
                } catch (e: Exception) {
                    onFailure(call, e as? IOException ?: IOException(e))
                    return
                }
                handler.post {
                    owner.lifecycle.removeObserver(observer)
                    if (call.isCanceled()) return@post
                    onStream(path)
                    onComplete(path)
                }
            }
        })
    }

    /** Ends the request; no callback follows. */
    fun disconnect() {
        call?.cancel()
    }

    private fun writeAudio(json: String?): String {
        val answer = JsonParser.parseString(json.orEmpty()).asJsonObject
        val code = answer.get("code")?.asInt ?: 0
        val audio = answer.get("data")?.takeIf { it.isJsonObject }?.asJsonObject?.get("audio")?.asString
        if (code != 200 || audio.isNullOrEmpty()) {
            throw Failure(code, answer.get("message")?.asString)
        }
        val file = File(AppApplication.appContext().cacheDir, "tts_stream_" + System.nanoTime() + "." + (format ?: "pcm"))
        file.writeBytes(Base64.decode(audio, Base64.DEFAULT))
        return file.absolutePath
    }
}
