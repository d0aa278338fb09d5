/*
 * Plays the text-to-speech audio for one chat message and reports its playback state. play() first
 * tears down any loading or streaming work held in PlaybackRegistry, then stops a running
 * SoundPlayer, then tries the WAV file or the cache file, and only as a last step starts streaming
 * synthesis. Every state change goes through updatePlaybackState, which stores it locally and also
 * pushes it into PlaybackRegistry. A lifecycle observer added in init runs the same teardown on
 * pause or destroy.
 */
package com.peldavex.ai.util.audio.streaming.beta2

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import capture.ViewBitmapCapture
import model.ChatMessage
import com.peldavex.ai.bean.ChatGroupAiBean
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.sse.api.MiniMaxSpeechSynthesisStreamApi
import com.peldavex.ai.util.AudioFileNames
import com.peldavex.ai.util.TextFiles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.PlaybackState
import sound.SoundPlayer
import java.io.File
import kotlin.properties.Delegates

/**
 * AudioPlayerController — 管理单个 TTS 音频的播放、缓存与状态
 * 
 * @property context Android 上下文
 * @property scope CoroutineScope，用于管理协程生命周期
 * @property message ChatMessage.TextMessage，消息对象（包含 TTS 文本）
 * @property chatInfo ChatInfoBean?，用于决定使用 timbreId 或 mixTimbreId
 * @property soundKey String，该消息对应的唯一标识（用于缓存文件名）
 * @property lifecycleOwner LifecycleOwner，用于绑定 SSE 连接与生命周期观察者
 * @property onPlaybackStateChanged 播放状态变化监听器（Loading/Ready/Playing/Error/Stopped）
 */
class AudioPlayerController(
    private val context: Context,
    private val scope: CoroutineScope,
    private val message: ChatMessage.TextMessage,
    private val chatInfo: ChatInfoBean?,
    private val soundKey: String,
    private val lifecycleOwner: LifecycleOwner,
    private val onPlaybackStateChanged: (PlaybackState) -> Unit
) {
    // 当前播放状态；每次更新都会通知监听器
    private var playbackState: PlaybackState = PlaybackState.Stopped
        set(value) {
            // The field is written at once, but the listener runs through
            // Dispatchers.Main.immediate. On the main thread it runs inline; from other threads it
            // is posted to the main thread.
            field = value
            scope.launch(Dispatchers.Main.immediate) {
                onPlaybackStateChanged(value)
            }
        }

    // === 文件路径 ===
    // cacheFile: 缓存文件
    // wavFileName: WAV 文件路径（用于播放）
    private val cachePath by lazy { ViewBitmapCapture.cacheDirOf(context) + AudioFileNames.fileNameFor(soundKey) }
    /**
     * The WAV path is the cache path plus ".wav", so both files come from soundKey and stay paired
     * for one message.
     */
    private val cacheFile by lazy { File(cachePath) }
    private val wavFileName by lazy { cachePath + ".wav" }

    // === TTS API ===
    private var api: MiniMaxSpeechSynthesisStreamApi? = null

    /**
     * 生命周期观察者：
     * - 监听 Activity/Fragment 的生命周期事件
     * - ON_PAUSE / ON_DESTROY：停止并释放资源
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event: Lifecycle.Event ->
        when (event) {
            // Pausing the owner also tears down, so leaving the screen disconnects every API held
            // by the registry, not only this message's.
            Lifecycle.Event.ON_PAUSE -> stopAndRelease()
            Lifecycle.Event.ON_DESTROY -> stopAndRelease()
            else -> Unit
        }
    }

    // 音频缓存工具（由 PlaybackRegistry 提供）
    private val audioCache by lazy { PlaybackRegistry.audioCacheFor(soundKey) }

    // 播放中标志
    var isPlaying: Boolean by Delegates.notNull()
        /**
         * Delegates.notNull throws if the value is read before it is assigned, so init must assign
         * it before any read.
         */
        private set

    init {
        // The scope is handed to the registry before the observer is added, so it is in place
        // before any lifecycle callback can run.
        PlaybackRegistry.bindScope(scope)
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        isPlaying = false
    }

    /**
     * 开始播放（外部入口）
     * 
     * 逻辑流程：
     * 1. 检查当前状态：如果是 Loading/Playing/有活跃 Stream，先停止；若停止的是当前消息的 Stream，直接结束
     * 2. 如果播放器正在播放，先停止；若播放的是当前音频，直接返回
     * 3. 检查缓存：如果缓存存在，直接播放缓存文件
     * 4. 否则：开始 SSE 流式合成并播放
     */
    fun play() {
        scope.launch {
            // 步骤1：检查当前状态，如果正在加载或有活跃流，先停止
            val currentState = PlaybackRegistry.currentState()
            // Loading, Playing or a live stream means work is in progress. If that work belonged to
            // this message, the tap acts as a stop. Otherwise the other message's work is
            // cancelled, and after 250 ms this message starts.
            if (currentState == PlaybackState.Loading || currentState == PlaybackState.Playing || PlaybackRegistry.hasActiveStream()) {
                val stopped = stopAndRelease()
                if (stopped) {
                    // 停止的是当前消息的 Stream：恢复为 Ready 后结束
                    updatePlaybackState(PlaybackState.Ready(message))
                    return@launch
                } else {
                    // 没有找到当前消息的 Stream，等待 250ms 后继续
                    updatePlaybackState(PlaybackState.Ready(message))
                    delay(250)
                }
            }

            // 步骤2：如果播放器正在播放，先停止；若为当前音频，直接返回
            val player = SoundPlayer.holder.player()
            if (player.isActive) {
                player.stop()
                // Tapping the message whose WAV is already playing only stops it. A different key
                // falls through and this message starts playing.
                if (player.currentKey() == wavFileName) return@launch
            }

            // 步骤3：检查缓存
            val cached = checkAndPlayFromCache()
            // Synthesis runs only when neither the WAV file nor the cache can be played.
            if (cached) return@launch

            // 步骤4：开始 SSE 流式合成
            startSynthesis()
        }
    }

    /**
     * 开始 TTS 合成流程
     * 
     * 逻辑：
     * 1. 更新状态为 Loading
     * 2. 记录当前消息（用于取消时更新 UI）
     * 3. 根据 chatInfo 选择 timbreId 或 mixTimbreId
     * 4. 创建 MiniMaxSpeechSynthesisStreamApi 并绑定生命周期
     * 5. 注册 API 与完成回调
     */
    private fun startSynthesis() {
        updatePlaybackState(PlaybackState.Loading)
        // The message is registered so that a later stopAndRelease can reset it to Ready through
        // pendingMessages.
        PlaybackRegistry.registerMessage(soundKey, message)

        // 选择合适的 timbreId
        var timbreId: String? = null
        var mixTimbreId: String? = null
        // For chat type "1", the voice comes from the group entry whose aiId matches the message.
        // An empty aiId, an empty list or no match leaves both ids null. Any other type, or a null
        // chatInfo, uses chatInfo's own ids or null.
        if (chatInfo?.chatType == "1") {
            // 从 ChatGroupAiBean 列表中按消息的 aiId 匹配
            val chatGroupAis = chatInfo?.groupAiList
            if (!chatGroupAis.isNullOrEmpty() && message.aiId.isNotEmpty()) {
                val current = chatGroupAis.firstNotNullOfOrNull { el: ChatGroupAiBean? ->
                    if (el?.aiId == message.aiId) el else null
                }
                if (current != null) {
                    timbreId = current.timbreId
                    mixTimbreId = current.mixTimbreId
                }
            }
        } else {
            // 否则使用 chatInfo 自身的音色
            timbreId = chatInfo?.timbreId
            mixTimbreId = chatInfo?.mixTimbreId
        }

        // 创建 API 并绑定生命周期
        api = MiniMaxSpeechSynthesisStreamApi().apply {
            setText(message.content)
            setTimbreId(timbreId)
            setMixTimbreId(mixTimbreId)
            setFormat("pcm")
            setSampleRate("44100")
            // The callbacks handle, in order, the PCM path once streaming starts, the final file
            // path on completion, and the error on disconnect.
            build(
                lifecycleOwner,
                { pcmPath ->
                    // 注册到 Registry，回调时切换为 Playing
                    PlaybackRegistry.registerStream(soundKey, pcmPath) {
                        updatePlaybackState(PlaybackState.Playing)
                    }
                },
                { filePath ->
                    // 合成完成：取消缓存任务并写入缓存文件
                    audioCache.cancel()
                    // The cache file holds the returned path as text. A null path leaves it empty.
                    TextFiles.writeText(cacheFile, filePath ?: "")
                },
                {
                    // 连接断开：取消缓存任务并更新为错误状态
                    audioCache.cancel()
                    updatePlaybackState(PlaybackState.Error(it))
                }
            )
        }
        // The api was assigned just above, so the non-null assertion holds here.
        PlaybackRegistry.registerApi(soundKey, api!!)
        PlaybackRegistry.setFinishListener(soundKey) {
            // Only a successful finish clears the active entry and returns to Ready. A failed
            // finish leaves the state unchanged.
            if (it) {
                PlaybackRegistry.removeActive()
                updatePlaybackState(PlaybackState.Ready(message))
            }
        }
    }

    /**
     * 停止当前播放并释放资源
     * 
     * 逻辑：
     * 1. 断开所有活跃的 SSE 连接
     * 2. 更新待处理消息的状态为 Ready
     * 3. 清理注册表
     * 
     * @return Boolean 是否找到了当前 soundKey 的 Stream
     */
    private fun stopAndRelease(): Boolean {
        // found becomes true if any active key matches soundKey, but every API is disconnected
        // either way. For example, with active keys A and B and soundKey B, both are disconnected
        // and the result is true.
        var found = false
        PlaybackRegistry.activeApis().forEach { (key, apiInstance) ->
            if (key == soundKey) found = true
            apiInstance?.disconnect()
        }
        // Each pending message is reset through this controller, so its listener also receives
        // Ready for other messages.
        PlaybackRegistry.pendingMessages().forEach { (_, msg) ->
            updatePlaybackState(PlaybackState.Ready(msg))
        }
        PlaybackRegistry.clearAll()
        api = null
        return found
    }

    /**
     * 更新播放状态并通知外部
     */
    private fun updatePlaybackState(state: PlaybackState) {
        playbackState = state
        // The registry gets the same state, so registry-wide checks such as currentState in play()
        // see it.
        PlaybackRegistry.notifyState(playbackState)
    }

    /**
     * 检查缓存并播放
     * 
     * 逻辑：
     * 1. 检查 WAV 文件是否存在（如果存在直接播放）
     * 2. 否则更新为 Loading，由 audioCache 从缓存加载到 WAV 路径
     * 3. 加载成功：播放 WAV
     * 4. 加载失败：删除缓存文件并返回 false（触发重新合成）
     * 
     * @return Boolean 是否命中缓存（true = 已播放，false = 需要合成）
     */
    private suspend fun checkAndPlayFromCache(): Boolean {
        // WAV 文件已存在：直接播放
        if (ViewBitmapCapture.pathExists(wavFileName)) {
            // State and player calls switch to the main thread. isPlaying is set before playFile,
            // so it is true for the whole run.
            withContext(Dispatchers.Main) {
                updatePlaybackState(PlaybackState.Playing)
                isPlaying = true
                SoundPlayer.holder.player().playFile(wavFileName, object : SoundPlayer.FinishListener {
                    // The callback clears isPlaying and restores Ready whether or not playback
                    // succeeded.
                    override fun onFinished(success: Boolean) {
                        isPlaying = false
                        updatePlaybackState(PlaybackState.Ready(message))
                    }
                })
            }
            return true
        }

        // Loading stays visible while audioCache converts the cache file into the WAV file.
        updatePlaybackState(PlaybackState.Loading)
        // 参数：pcmPath（缓存文件路径）, wavPath（WAV 输出路径）
        val loaded = audioCache.loadFromCache(cachePath, wavFileName)

        // 缓存加载失败
        if (!loaded) {
            // 删除已存在的缓存文件
            if (ViewBitmapCapture.fileExists(cacheFile)) {
                // The unusable cache file is removed, so the synthesis that follows rewrites it.
                cacheFile.delete()
            }
            return false  // 返回 false 表示需要重新合成
        }

        // 缓存加载成功，设置播放状态并播放
        withContext(Dispatchers.Main) {
            updatePlaybackState(PlaybackState.Playing)
            isPlaying = true
            // 播放 WAV 文件
            SoundPlayer.holder.player().playFile(wavFileName, object : SoundPlayer.FinishListener {
                // This matches the WAV-hit path: the finish callback resets the flag and the state
                // regardless of success.
                override fun onFinished(success: Boolean) {
                    isPlaying = false
                    updatePlaybackState(PlaybackState.Ready(message))
                }
            })
        }
        return true  // 返回 true 表示已成功加载缓存并开始播放
    }
}
