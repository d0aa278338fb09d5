/*
 * Runs a voice call with an AI peer inside an RTC room. initData reads the launch extras, builds a
 * room-scoped user id and joins the room. When the join reports success, the room-state callback
 * starts the server-side voice chat. The start response's status then leads to a 60-second
 * countdown, to ending the call, or to polling the call's charge status once a minute until it
 * settles. Binary room messages carry subtitles that switch the status area between a progress bar
 * and a volume meter. Hang-up, back, recharge confirm and countdown expiry all end through
 * stopVoiceChatRequest, which releases the room and engine and finishes.
 */
package com.peldavex.ai.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.BarHide
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.CallMessageSubtitleBean
import com.peldavex.ai.bean.CallStateExtraInfoBean
import com.peldavex.ai.bean.Data
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.http.api.CallEndApi
import com.peldavex.ai.http.api.CallPollApi
import com.peldavex.ai.http.api.VoiceChatStartApi
import com.peldavex.ai.http.api.VoiceChatUpdateApi
import com.peldavex.ai.http.api.VoiceChatUpdateTokenApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.dialog.BuyCallDurationDialog
import com.peldavex.ai.ui.dialog.InputCallDialog
import com.peldavex.ai.ui.dialog.MessageDialog
import com.peldavex.ai.widget.ThreeDotLoadingView
import com.peldavex.ai.widget.VolumeResponseView
import com.hjq.bar.TitleBar
import com.hjq.gson.factory.GsonFactory
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.RTCRoom
import com.ss.bytertc.engine.RTCRoomConfig
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.data.AudioPropertiesConfig
import com.ss.bytertc.engine.data.EngineConfig
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo
import com.ss.bytertc.engine.data.StreamInfo
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler
import com.ss.bytertc.engine.type.ChannelProfile
import com.ss.bytertc.engine.type.RTCRoomStats
import com.ss.bytertc.engine.type.RoomState
import com.ss.bytertc.engine.type.RoomStateChangeReason
import com.tencent.bugly.crashreport.CrashReport
import base.BaseDialog
import image.ImageLoader
import popup.RulePopup
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CallOldActivity : AppActivity() {
    /**
     * Connection parameters are copied from the launch extras in initData, and createAndJoinRoom
     * and the HTTP requests read them from there.
     */
    private var appId: String? = null
    private var roomToken: String? = null
    private var userId: String? = null
    private var roomId: String? = null
    private var aiId: String? = null
    /**
     * Engine and room exist from createAndJoinRoom until a successful end request or onDestroy
     * sets them back to null.
     */
    private var rtcEngine: RTCEngine? = null
    private var rtcRoom: RTCRoom? = null
    /**
     * callId and taskId come only from a successful start response, so any poll, end or text
     * request sent before that carries null for them.
     */
    private var callId: String? = null
    private var taskId: String? = null

    /**
     * Stays 0 until the start request succeeds; the end request treats 0 as a call that never
     * started and reports no duration.
     */
    private var callStartTime: Long = 0
    private var countdownJob: Job? = null
    /**
     * Also true when no countdown job exists at all, for example after cancelCountdown has set the
     * job to null.
     */
    private val isCancelled get() = countdownJob?.isCancelled ?: true
    /**
     * Views are looked up on first access and held as nullable, so a missing id turns every later
     * use into a no-op instead of a crash.
     */
    private val ivImageBg: ImageView? by lazy { findViewById(R.id.ivImageBg) }
    private val ivAvatar: ImageView? by lazy { findViewById(R.id.ivAvatar) }
    private val loadingView: ThreeDotLoadingView? by lazy { findViewById(R.id.loadingView) }
    private val tvLoading: TextView? by lazy { findViewById(R.id.tvLoading) }
    private val llStatusLayout: View? by lazy { findViewById(R.id.llStatusLayout) }
    private val volumeResponseView: VolumeResponseView? by lazy { findViewById(R.id.volumeResponseView) }
    private val pbStatusProgress: ProgressBar? by lazy { findViewById(R.id.pbStatusProgress) }

    private val sivBtnRule: ImageView? by lazy { findViewById(R.id.sivBtnRule) }
    private val sllBtnRule: View? by lazy { findViewById(R.id.sllBtnRule) }
    private val tvTime: TextView? by lazy { findViewById(R.id.tvTime) }
    private val stvInputContent: TextView? by lazy { findViewById(R.id.stvInputContent) }
    private val ivBtnSend: View? by lazy { findViewById(R.id.ivBtnSend) }

    private val llInputLayout: View? by lazy { findViewById(R.id.llInputLayout) }
    private val llBottomLayout: View? by lazy { findViewById(R.id.llBottomLayout) }
    private val tvContent: TextView? by lazy { findViewById(R.id.tvContent) }
    private val ivAvatarSelf: ImageView? by lazy { findViewById(R.id.ivAvatarSelf) }

    /**
     * Whole seconds of the last ended call, filled in only by the end request's success handler.
     */
    private var callDuration: Long = 0

    /**
     * Engine-level callbacks switch to the UI thread before they toast or touch views.
     */
    var rtcEngineEventHandler: IRTCEngineEventHandler = object : IRTCEngineEventHandler() {
        override fun onError(errorCode: Int) {
            super.onError(errorCode)
            runOnUiThread {
                toast("onError:$errorCode")
            }
        }

        // The meter is fed only while it is visible, so the hidden state that
        // showStatusProgress(true) sets is not disturbed; the total remote volume is passed
        // through as reported.
        override fun onRemoteAudioPropertiesReport(
            audioPropertiesInfos: Array<out RemoteAudioPropertiesInfo?>?,
            totalRemoteVolume: Int
        ) {
            super.onRemoteAudioPropertiesReport(audioPropertiesInfos, totalRemoteVolume)
            runOnUiThread {
                if (volumeResponseView?.visibility == View.VISIBLE) {
                    volumeResponseView?.setVolume(totalRemoteVolume)
                }
            }
        }

        // Each warning code is shown as a toast.
        override fun onWarning(warn: Int) {
            super.onWarning(warn)
            toast("onWarning:$warn")
        }
    }

    /**
     * Room callbacks drive the call's life cycle: join result, subtitles, token renewal and
     * leaving.
     */
    var rtcRoomEventHandler: IRTCRoomEventHandler = object : IRTCRoomEventHandler() {
        override fun onRoomStateChangedWithReason(
            roomId: String?,
            uid: String?,
            state: RoomState?,
            reason: RoomStateChangeReason?
        ) {
            super.onRoomStateChangedWithReason(roomId, uid, state, reason)
        }

        // Only events for this activity's own room and its combined room-scoped user id are
        // handled. State 0 starts the voice chat, but only when the extra-info JSON has status
        // "0". A parse failure goes to the crash reporter instead of being thrown. Any other
        // state, including -1000 and -1010, which share the same branch body, toasts the code and
        // finishes after 2 seconds.
        override fun onRoomStateChanged(roomId: String?, uid: String?, state: Int, extraInfo: String?) {
            super.onRoomStateChanged(roomId, uid, state, extraInfo)
            if (roomId == this@CallOldActivity.roomId && uid == this@CallOldActivity.userId) {
                when (state) {
                    0 -> {
                        try {
                            val extraInfoBean =
                                GsonFactory.getSingletonGson().fromJson(extraInfo, CallStateExtraInfoBean::class.java)
                            if (null != extraInfoBean && extraInfoBean.status == "0") {
                                startVoiceChatRequest()
                            }
                        } catch (e: Exception) {
                            CrashReport.postCatchedException(e)
                        }
                    }

                    -1000 -> {
                        runOnUiThread {
                            toast("$state")
                            postDelayed({ finish() }, 2000)
                        }
                    }

                    -1010 -> {
                        runOnUiThread {
                            toast("$state")
                            postDelayed({ finish() }, 2000)
                        }
                    }

                    else -> {
                        runOnUiThread {
                            toast("$state")
                            postDelayed({ finish() }, 2000)
                        }
                    }
                }
            }
        }

        // Messages that fail the frame check in parseSubtitles are dropped silently, and nothing
        // reaches the UI.
        override fun onRoomBinaryMessageReceived(uid: String?, message: ByteBuffer) {
            super.onRoomBinaryMessageReceived(uid, message)
            val subtitles = StringBuilder()
            if (parseSubtitles(message, subtitles)) {
                handleSubtitles(subtitles.toString())
            }
        }

        override fun onUserJoined(userInfo: UserInfo) {
            super.onUserJoined(userInfo)
        }

        override fun onUserLeave(uid: String?, reason: Int) {
            super.onUserLeave(uid, reason)
        }

        // Finishes 1 second after leaving. The end request also schedules a finish after its own
        // leaveRoom call, so two finish posts can be queued.
        override fun onLeaveRoom(stats: RTCRoomStats) {
            super.onLeaveRoom(stats)
            toast("onLeaveRoom, stats:$stats")
            runOnUiThread {
                postDelayed({ finish() }, 1000)
            }
        }

        // Asks the server for a replacement token. The room is updated only if a new token comes
        // back.
        override fun onTokenWillExpire() {
            super.onTokenWillExpire()
            updateTokenRequest()
        }

        override fun onUserPublishStreamAudio(uid: String?, streamInfo: StreamInfo, isPublish: Boolean) {
        }

        override fun onUserPublishStreamVideo(uid: String?, streamInfo: StreamInfo, isPublish: Boolean) {
        }

        // Expects a frame made of a 4-byte marker read byte by byte in high-to-low order, then a
        // 4-byte length read with getInt, then exactly that many UTF-8 bytes. For example, a
        // 28-byte buffer passes only when the length field is 20. Fewer than 8 bytes fails before
        // anything is read, and extra or missing payload bytes fail the exact-length check.
        fun parseSubtitles(message: ByteBuffer, subtitles: StringBuilder): Boolean {
            if (message.remaining() < 8) {
                return false
            }
            val magicNum =
                (message.get().toInt() shl 24
                        or (message.get().toInt() shl 16) or (message.get().toInt() shl 8) or message.get().toInt())
            // Any value other than the fixed marker constant rejects the frame.
            if (magicNum != 0x73756276) {
                return false
            } else {
                val pbLen = message.getInt()
                if (message.remaining() != pbLen) {
                    return false
                }
                val content = ByteArray(pbLen)
                // Bulk get fills content with the remaining pbLen bytes.
                message[content]
                subtitles.append(String(content, StandardCharsets.UTF_8))
                return true
            }
        }

        // Only the first entry of the subtitle data list is used. A final utterance from the user
        // switches to the progress bar while the reply is awaited. Any other speaker is treated as
        // the AI: its text replaces tvContent, the user's avatar is hidden, and the meter comes
        // back. JSON errors are printed and ignored.
        fun handleSubtitles(msg: String) {
            try {
                val callMessageSubtitle = GsonFactory.getSingletonGson().fromJson(msg, CallMessageSubtitleBean::class.java)
                var data: Data? = null
                if (null != callMessageSubtitle && !callMessageSubtitle.data.isNullOrEmpty())
                    data = callMessageSubtitle.data?.get(0)
                if (data != null) {
                    // userId here is the combined room-plus-user value set in initData, so the
                    // message's id must match that form.
                    if (data.userId == userId) {
                        // 自己的语音
                        runOnUiThread {
                            if (data.isSelf == true) {
                                if (data.isFinal == true)
                                    showStatusProgress(true)
                            }
                        }
                    } else {
                        // ai回复
                        runOnUiThread {
                            if (ivAvatarSelf?.visibility == View.VISIBLE)
                                ivAvatarSelf?.visibility = View.GONE
                            tvContent?.text = data.text
                            if (volumeResponseView?.visibility != View.VISIBLE) {
                                showStatusProgress(false)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the shared call layout.
     */
    override fun getLayoutId(): Int = R.layout.call_activity

    /**
     * Both settings invert whatever the base activity returns by default.
     */
    override fun isStatusBarDarkFont(): Boolean = !super.isStatusBarDarkFont()
    override fun isTitleGravityLeft(): Boolean = !super.isTitleGravityLeft()

    /**
     * The send button starts disabled and is enabled only by text typed in the input dialog. The
     * screen is kept on and the navigation bar is hidden for the whole call. The loading view
     * stays until the start request finishes.
     */
    override fun initView() {
        setOnClickListener(
            R.id.sllBtnRule,
            R.id.tvBtnRecharge,
            R.id.dtvBtnToggleKeyboardMode,
            R.id.sivBtnSpeechVoice,
            R.id.stvInputContent,
            R.id.ivBtnSend,
            R.id.ivBtnHandUp
        )
        ivBtnSend?.isEnabled = false
        statusBarConfig.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
        // 保持屏幕常亮，防止熄屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        showLoadingView()
    }

    /**
     * Order matters here: roomId must be read before userId is combined with it, and
     * createAndJoinRoom runs last because it reads appId, roomId, userId and roomToken.
     */
    override fun initData() {
        aiId = getString(INTENT_KEY_IN_ID)
        roomToken = getString(INTENT_KEY_IN_ROOM_TOKEN)
        roomId = getString(INTENT_KEY_IN_ROOM_ID)
        appId = getString(INTENT_KEY_IN_APP_ID)
        // The user-id extra and the stored user id are both handed to orDefault to pick the value
        // that is then prefixed with the room id.
        userId = orDefault(getString(INTENT_KEY_IN_USER_ID), KvStore.getUserId())
        // The RTC user id is scoped to the room, e.g. room "r1" and user "42" give "r142".
        // Subtitle and room-state checks compare against this combined value.
        userId = roomId + userId
        // Name and avatar come from the launch extras. The AI avatar is used both as the
        // background and as the peer image.
        titleBar?.title = getString(INTENT_KEY_IN_NAME)
        ImageLoader.loadBackground(this, ivImageBg, getString(INTENT_KEY_IN_AVATAR))
        ImageLoader.load(this, ivAvatarSelf, KvStore.getUserInfo()?.avatar)
        ImageLoader.load(this, ivAvatar, getString(INTENT_KEY_IN_AVATAR))
        createAndJoinRoom()
    }

    /**
     * Creates the engine with its event handler and starts audio capture before the room is
     * created. It then enables audio property reports with 150 as the config value, which feeds
     * onRemoteAudioPropertiesReport. The room handler is attached before joinRoom so the join's
     * state callback is received. A null user id joins as an empty string.
     */
    private fun createAndJoinRoom() {
        // 创建引擎
        val config = EngineConfig()
        config.context = this
        config.appID = appId
        rtcEngine = RTCEngine.createRTCEngine(config, rtcEngineEventHandler)
        rtcEngine?.startAudioCapture()
        rtcRoom = rtcEngine?.createRTCRoom(roomId)
        rtcEngine?.enableAudioPropertiesReport(AudioPropertiesConfig(150))
        rtcRoom?.setRTCRoomEventHandler(rtcRoomEventHandler)
        val userInfo = UserInfo(userId ?: "", "")
        val rtcRoomConfig = RTCRoomConfig(
            ChannelProfile.CHANNEL_PROFILE_CHAT_ROOM,
            null,
            true,
            true,
            true,
            true
        )
        rtcRoom?.joinRoom(roomToken, userInfo, true, rtcRoomConfig)
    }

    /**
     * Cancels any earlier countdown first, so at most one job updates tvTime. The job counts t
     * from 60 down to 0 inclusive with one-second delays: 60 shows 00:01:00 and 59 shows 00:00:59.
     * When the loop completes and the job has not been cancelled, the call is ended.
     */
    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun startCountdownWithLifecycleScope() {
        countdownJob?.cancel()
        // 启动协程进行倒计时
        countdownJob = lifecycleScope.launch {
            // The rule button is shown only while a countdown is running; cancelCountdown hides it
            // again.
            sllBtnRule?.isVisible = true
            var t = 60
            while (t > -1) {
                // Hours, minutes and seconds split t; for example, t = 3725 would give 01:02:05.
                val hour = t / 3600                 // 时
                val minute = t % 3600 / 60          // 分
                val second = t % 60                 // 秒
                tvTime?.text = String.format("%02d:%02d:%02d", hour, minute, second)
                delay(1000)         // 延时一秒，仅在协程中可用
                t--
            }
            // Guards the automatic end so that a cancelled job does not end the call.
            if (!isCancelled) {
                tvTime?.text = "00:00:00"
                stopVoiceChatRequest()
            }
        }
    }

    /**
     * Clearing the job reference makes isCancelled report true.
     */
    private fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
        sllBtnRule?.isVisible = false
    }

    /**
     * Reached from the room's state-0 callback. onHttpStart is left empty and does not call super.
     * onHttpEnd removes the loading view whether the request succeeded or failed.
     */
    private fun startVoiceChatRequest() {
        EasyHttp.post(this)
            .api(VoiceChatStartApi().apply {
                setAiId(aiId)
                setRoomId(roomId)
            })
            .request(object : HttpCallbackProxy<HttpData<VoiceChatStartApi.Bean?>>(this) {
                override fun onHttpStart(api: IRequestApi) {
                }

                override fun onHttpEnd(api: IRequestApi) {
                    super.onHttpEnd(api)
                    hideLoadingView()
                }

                override fun onHttpSuccess(result: HttpData<VoiceChatStartApi.Bean?>) {
                    if (result.isSuccess) {
                        val data = result.data
                        taskId = data?.task_id
                        callId = data?.call_id
                        // The start time is recorded for every successful response, including
                        // status 0, so a call that is ended right away can still report a
                        // duration.
                        callStartTime = System.currentTimeMillis()
                        // Status 1 starts the countdown and 0 ends the call. Any other status,
                        // including null data, polls immediately.
                        when (data?.status) {
                            1 -> {
                                // 启动倒计时
                                startCountdownWithLifecycleScope()
                            }

                            0 -> {
                                // 停止通话并退出
                                stopVoiceChatRequest()
                            }

                            else -> postPollCall()
                        }
                    } else {
                        // A non-success response only shows its message; the call stays open with
                        // no countdown and no polling.
                        toast(result.message)
                    }
                }
            })
    }

    /**
     * Waits 60 000 ms on the activity's handler before polling again.
     */
    private fun postPollCallWithDelay() {
        postDelayed({ postPollCall() }, 60_000)
    }

    /**
     * Reads the status from the charge result. Status 1 starts the countdown and 0 ends the call.
     * Any other status, a non-success response or a network failure retries after 60 seconds, so
     * polling continues until one of the first two outcomes arrives.
     */
    private fun postPollCall() {
        EasyHttp.post(this)
            .api(CallPollApi().apply {
                setCallId(callId)
            })
            .request(object : HttpCallbackProxy<HttpData<CallPollApi.Bean?>>(this) {
                override fun onHttpStart(api: IRequestApi) {

                }

                override fun onHttpSuccess(result: HttpData<CallPollApi.Bean?>) {
                    if (result.isSuccess) {
                        val data = result.data
                        val status = data?.getChargeResult()?.getStatus()
                        when (status) {
                            1 -> {
                                // 启动倒计时
                                startCountdownWithLifecycleScope()
                            }

                            0 -> {
                                // 停止通话并退出
                                stopVoiceChatRequest()
                            }

                            else -> postPollCallWithDelay()
                        }
                    } else {
                        postPollCallWithDelay()
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    postPollCallWithDelay()
                }
            })
    }

    /**
     * All teardown happens only in the success callback. It leaves and destroys the room, destroys
     * the engine, posts the duration event when it is positive, and finishes after 1 second.
     * onDestroy also releases the room and engine.
     */
    private fun stopVoiceChatRequest() {
        EasyHttp.post(this)
            .api(CallEndApi().apply {
                setCallId(callId)
                setRoomId(roomId)
                setTaskId(taskId)
                setAiId(aiId)
            })
            .request(object : HttpCallbackProxy<Any>(this) {
                override fun onHttpSuccess(result: Any) {
                    // 离开房间
                    rtcRoom?.leaveRoom()
                    // 销毁房间实例
                    rtcRoom?.destroy()
                    rtcRoom = null
                    RTCEngine.destroyRTCEngine()
                    // 释放引擎实例
                    rtcEngine = null
                    val callEndTime = System.currentTimeMillis()
                    // Whole seconds, truncated, e.g. 90 500 ms gives 90. A duration of 0, or a call
                    // whose start request never succeeded, posts no event.
                    callDuration = if (callStartTime > 0) (callEndTime - callStartTime) / 1000 else 0
                    if (callDuration > 0) {
                        AppEvent.ChangeChatCallEvent(aiId, callDuration).post()
                    }
                    postDelayed({ finish() }, 1_000)
                }
            })
    }

    /**
     * Sends the current token as the old one. The new token is stored in roomToken before it is
     * passed to the room, so a later renewal sends the latest value.
     */
    private fun updateTokenRequest() {
        EasyHttp.post(this)
            .api(VoiceChatUpdateTokenApi().apply {
                setOldRoomToken(roomToken)
            })
            .request(object : HttpCallbackProxy<HttpData<VoiceChatUpdateTokenApi.Bean?>>(this) {
                override fun onHttpStart(api: IRequestApi) {

                }

                override fun onHttpSuccess(result: HttpData<VoiceChatUpdateTokenApi.Bean?>) {
                    if (result.isSuccess) {
                        val data = result.data
                        if (data?.success == true) {
                            val newToken = result.data?.new_token
                            // Empty or missing tokens are ignored, and the room keeps its current
                            // token.
                            if (!newToken.isNullOrEmpty()) rtcRoom?.updateToken(newToken.also { roomToken = it })
                        }
                    }
                }
            })
    }

    /**
     * Shows the progress bar before sending. The input text is captured first, so the text shown
     * on success is exactly what was sent. On success the user's avatar and message appear and the
     * input is cleared.
     */
    private fun updateVoiceChatRequest() {
        showStatusProgress(true)
        val content = stvInputContent?.text?.toString()
        EasyHttp.post(this)
            .api(VoiceChatUpdateApi().apply {
                setRoomId(roomId)
                setTaskId(taskId)
                setText(content)
            })
            .request(object : HttpCallbackProxy<Any>(this) {
                override fun onHttpSuccess(result: Any) {
                    ivAvatarSelf?.isVisible = true
                    tvContent?.text = content
                    stvInputContent?.text = ""
                }
            })
    }

    /**
     * true means a reply is awaited: the meter becomes INVISIBLE and keeps its layout space while
     * the progress bar shows. false reverses this and removes the progress bar from the layout.
     */
    private fun showStatusProgress(flag: Boolean) {
        if (flag) {
            volumeResponseView?.visibility = View.INVISIBLE
            pbStatusProgress?.visibility = View.VISIBLE
        } else {
            volumeResponseView?.visibility = View.VISIBLE
            pbStatusProgress?.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The rules popup is anchored under the rule icon inside the clickable layout.
            R.id.sllBtnRule -> {
                RulePopup.Builder(this)
                    .showAsDropDown(sivBtnRule)
            }

            // Confirming recharge ends the call. Cancelling stops the countdown and checks the
            // charge status again after 60 seconds.
            R.id.tvBtnRecharge -> {
                BuyCallDurationDialog.Builder(this)
                    .setCancelable(true)
                    .setListener(object : BuyCallDurationDialog.BuyCallDurationListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            dialog?.dismiss()
                            stopVoiceChatRequest()
                        }

                        override fun onCancel(dialog: BaseDialog?) {
                            cancelCountdown()
                            postPollCallWithDelay()
                        }
                    })
                    .show()
            }

            // Switches from the voice controls to the text input bar; the sivBtnSpeechVoice branch
            // below switches back.
            R.id.dtvBtnToggleKeyboardMode -> {
                llBottomLayout?.visibility = View.GONE
                llInputLayout?.apply { visibility = View.VISIBLE }
            }

            R.id.sivBtnSpeechVoice -> {
                llInputLayout?.visibility = View.GONE
                llBottomLayout?.apply { visibility = View.VISIBLE }
            }

            // Text typed in the dialog is mirrored into stvInputContent, and the send button is
            // enabled only while that text is non-empty. onSend ignores its content argument and
            // sends the mirrored text through updateVoiceChatRequest.
            R.id.stvInputContent -> {
                InputCallDialog.InputCallBuilder(this)
                    .setListener(object : InputCallDialog.InputCallListener {
                        override fun onTextChanged(dialog: BaseDialog?, s: Editable?) {
                            stvInputContent?.text = s?.toString()
                            if (s == null || s.isEmpty()) ivBtnSend?.isEnabled = false
                            else ivBtnSend?.isEnabled = true
                        }

                        override fun onSend(dialog: BaseDialog?, content: String?) {
                            updateVoiceChatRequest()
                            dialog?.dismiss()
                        }
                    })
                    .setText(stvInputContent?.text?.toString())
                    .show()
            }

            R.id.ivBtnSend -> {
                updateVoiceChatRequest()
            }

            // Hanging up asks for confirmation first and then ends the call through the end
            // request.
            R.id.ivBtnHandUp -> {
                MessageDialog.MessageDialogBuilder(this)
                    .setTitle(getString(R.string.call_message_dialog_title))
                    .setMessageText(getString(R.string.call_message_dialog_content))
                    .setListener(object : MessageDialog.MessageDialogListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            stopVoiceChatRequest()
                        }
                    })
                    .show()
            }

            else -> {}
        }
    }

    /**
     * The status layout is made INVISIBLE rather than GONE, so the screen keeps its shape while
     * loading.
     */
    private fun showLoadingView() {
        loadingView?.isVisible = true
        tvLoading?.isVisible = true
        loadingView?.startAnimation()
        llStatusLayout?.visibility = View.INVISIBLE
    }

    /**
     * Resets the meter to 0 so no stale level shows before the first audio report.
     */
    private fun hideLoadingView() {
        loadingView?.stopAnimation()
        loadingView?.isVisible = false
        tvLoading?.isVisible = false
        llStatusLayout?.visibility = View.VISIBLE
        volumeResponseView?.setVolume(0)
    }

    /**
     * The title bar and the back key share the same confirmation.
     */
    override fun onTitleClick(titleBar: TitleBar?) {
        onBack()
    }

    /**
     * super is not called, so back never closes the screen directly; it only opens the hang-up
     * confirmation.
     */
    override fun onBackPressed() {
        onBack()
    }

    private fun onBack() {
        MessageDialog.MessageDialogBuilder(this)
            .setTitle(getString(R.string.call_message_dialog_title))
            .setMessageText(getString(R.string.call_message_dialog_content))
            .setListener(object : MessageDialog.MessageDialogListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    stopVoiceChatRequest()
                }
            })
            .show()
    }

    /**
     * Cancels the countdown and releases the room and engine even when no end request succeeded.
     * If the end request already ran, the room is null and its call is skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownJob?.cancel()
        loadingView?.stopAnimation()
        rtcRoom?.destroy()
        rtcRoom = null
        RTCEngine.destroyRTCEngine()
        // 释放引擎实例
        rtcEngine = null
    }

    /**
     * Extra keys shared by start and initData; both sides must use the same names.
     */
    companion object {
        private const val INTENT_KEY_IN_ID = "id"
        private const val INTENT_KEY_IN_ROOM_TOKEN = "room_token"
        private const val INTENT_KEY_IN_ROOM_ID = "room_id"
        private const val INTENT_KEY_IN_AVATAR = "avatar"
        private const val INTENT_KEY_IN_APP_ID = "app_id"
        private const val INTENT_KEY_IN_USER_ID = "user_id"
        private const val INTENT_KEY_IN_NAME = "name"

        /**
         * Does nothing for a null context. FLAG_ACTIVITY_NEW_TASK lets the activity start from a
         * context that is not itself an activity.
         */
        fun start(
            context: Context?, id: String?, roomToken: String?,
            roomId: String?, appId: String?, userId: String?, name: String?, avatar: String?
        ) {
            if (null != context) {
                val intent = Intent(context, CallOldActivity::class.java)
                intent.putExtra(INTENT_KEY_IN_ID, id)
                intent.putExtra(INTENT_KEY_IN_ROOM_TOKEN, roomToken)
                intent.putExtra(INTENT_KEY_IN_ROOM_ID, roomId)
                intent.putExtra(INTENT_KEY_IN_APP_ID, appId)
                intent.putExtra(INTENT_KEY_IN_USER_ID, userId)
                intent.putExtra(INTENT_KEY_IN_NAME, name)
                intent.putExtra(INTENT_KEY_IN_AVATAR, avatar)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
