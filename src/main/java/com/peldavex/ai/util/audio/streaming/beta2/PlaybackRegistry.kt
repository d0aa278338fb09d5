package com.peldavex.ai.util.audio.streaming.beta2

import com.peldavex.ai.sse.api.MiniMaxSpeechSynthesisStreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ChatMessage
import playback.PlaybackState
import sound.SoundPlayer

/**
 * What is being synthesised or played right now, shared by every message's AudioPlayerController:
 * the running syntheses (by sound key), the messages waiting for them, the streams playing and the
 * last playback state. A stream is played as soon as its audio has arrived.
 */
object PlaybackRegistry {

    private var scope: CoroutineScope? = null
    private var state: PlaybackState = PlaybackState.Stopped
    private val apis = LinkedHashMap<String, MiniMaxSpeechSynthesisStreamApi?>()
    private val messages = LinkedHashMap<String, ChatMessage>()
    private val streams = LinkedHashMap<String, String>()
    private val finishListeners = HashMap<String, (Boolean) -> Unit>()
    private val caches = HashMap<String, AudioCache>()

    fun bindScope(scope: CoroutineScope) {
        this.scope = scope
    }

    fun audioCacheFor(soundKey: String): AudioCache = caches.getOrPut(soundKey) { AudioCache() }

    fun currentState(): PlaybackState = state

    fun notifyState(state: PlaybackState) {
        this.state = state
    }

    fun hasActiveStream(): Boolean = streams.isNotEmpty()

    fun registerMessage(soundKey: String, message: ChatMessage) {
        messages[soundKey] = message
    }

    fun registerApi(soundKey: String, api: MiniMaxSpeechSynthesisStreamApi) {
        apis[soundKey] = api
    }

    fun setFinishListener(soundKey: String, listener: (Boolean) -> Unit) {
        finishListeners[soundKey] = listener
    }

    /** Plays the PCM audio at [pcmPath] (made playable beside it) and calls [onStart] once it plays. */
    fun registerStream(soundKey: String, pcmPath: String, onStart: () -> Unit) {
        streams[soundKey] = pcmPath
        val wavPath = "$pcmPath.wav"
        scope?.launch {
            val converted = withContext(Dispatchers.IO) { AudioCache.pcmToWav(pcmPath, wavPath) }
            // stopped while it was being converted
            if (streams[soundKey] != pcmPath) {
                return@launch
            }
            if (!converted) {
                finishListeners[soundKey]?.invoke(false)
                return@launch
            }
            onStart()
            SoundPlayer.holder.player().playFile(wavPath, object : SoundPlayer.FinishListener {
                override fun onFinished(success: Boolean) {
                    finishListeners[soundKey]?.invoke(success)
                }
            })
        }
    }

    /** The synthesis that just finished playing is no longer active. */
    fun removeActive() {
        apis.clear()
        messages.clear()
        streams.clear()
        finishListeners.clear()
    }

    fun activeApis(): Map<String, MiniMaxSpeechSynthesisStreamApi?> = LinkedHashMap(apis)

    fun pendingMessages(): Map<String, ChatMessage> = LinkedHashMap(messages)

    /** Forgets every synthesis and stops a stream that is playing. */
    fun clearAll() {
        val playing = streams.values.map { "$it.wav" }
        removeActive()
        val player = SoundPlayer.holder.player()
        if (player.currentKey() in playing) {
            player.stop()
        }
    }
}
