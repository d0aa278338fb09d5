/*
 * Runs a voice call with an AI. The companion's start asks the server for a call, then opens this
 * screen with the room token, room id, app id and call seconds that the server returned. initData
 * reads those extras, builds the RTC user id from the room id plus the user id, and has
 * createAndJoinRoom create the engine and room and join. Room callbacks then drive the screen:
 * join status "0" hides loading and starts the countdown, status "1" and token expiry refresh the
 * token, binary messages carry subtitles, and any other room state closes the screen. Every path
 * that ends the call from the screen goes through stopVoiceChatRequest, which tears down the RTC
 * objects only after the server confirms.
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
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import base.BaseDialog
import com.gyf.immersionbar.BarHide
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.CallMessageSubtitleBean
import com.peldavex.ai.bean.CallStateExtraInfoBean
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.extendedfunction.toLongOrDefault
import com.peldavex.ai.http.api.CallEndVoiceCallApi
import com.peldavex.ai.http.api.CallStartVoiceCallApi
import com.peldavex.ai.http.api.CallUpdateAiVoiceChartApi
import com.peldavex.ai.http.api.CallUpdateRoomTokenApi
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
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.Toaster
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
import image.ImageLoader
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import popup.RulePopup
import com.peldavex.ai.R
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

/**
 * 语音功能
 */
class CallActivity : AppActivity() {

    /**
     * Extra keys shared by startActivity and initData. Every value is written and read as a
     * String, including the call length in seconds.
     */
    companion object {
        private const val INTENT_KEY_IN_ID = "id"
        private const val INTENT_KEY_IN_ROOM_TOKEN = "room_token"
        private const val INTENT_KEY_IN_ROOM_ID = "room_id"
        private const val INTENT_KEY_IN_APP_ID = "app_id"
        private const val INTENT_KEY_IN_CALL_DURATION_SECONDS = "call_duration_seconds"
        private const val INTENT_KEY_IN_USER_ID = "user_id"
        private const val INTENT_KEY_IN_NAME = "name"
        private const val INTENT_KEY_IN_AVATAR = "avatar"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen. A null
         * context makes the call do nothing.
         */
        fun startActivity(
            context: Context?,
            id: String?,
            roomToken: String?,
            roomId: String?,
            appId: String?,
            callDurationSeconds: String?,
            userId: String?,
            name: String?,
            avatar: String?
        ) {
            context ?: return
            val intent = Intent(context, CallActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_ID, id)
            intent.putExtra(INTENT_KEY_IN_ROOM_TOKEN, roomToken)
            intent.putExtra(INTENT_KEY_IN_ROOM_ID, roomId)
            intent.putExtra(INTENT_KEY_IN_APP_ID, appId)
            intent.putExtra(INTENT_KEY_IN_CALL_DURATION_SECONDS, callDurationSeconds)
            intent.putExtra(INTENT_KEY_IN_USER_ID, userId)
            intent.putExtra(INTENT_KEY_IN_NAME, name)
            intent.putExtra(INTENT_KEY_IN_AVATAR, avatar)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Held weakly so a finished call screen can still be collected. It is set in initView and
         * cleared in onDestroy only while it still points to that screen.
         */
        private var current: WeakReference<CallActivity>? = null

        /** The call screen that is open, if any. */
        fun currentReference(): WeakReference<CallActivity>? = current

        /**
         * Asks the server for a call with the AI [calleeUserId], then opens this screen in the room it made; a refused
         * start (e.g. no call time left) shows the server's message. The caller id, types, room and channel the
         * callers pass are not needed to start it: the server makes the room.
         */
        fun start(
            context: Context?, owner: LifecycleOwner, listener: OnHttpListener<*>?,
            callerUserId: String?, calleeUserId: String?, name: String? = null, avatar: String? = null,
            remindType: String? = null, callType: String? = null,
            roomId: String? = null, channelId: String? = null, loginType: String? = null,
        ) {
            // With no context, no request is sent.
            context ?: return
            EasyHttp.post(owner)
                .api(CallStartVoiceCallApi().setAiId(calleeUserId))
                .request(object : HttpCallbackProxy<HttpData<CallStartVoiceCallApi.Bean?>>(listener) {
                    // A reply that is not a success, or that has no data, only toasts the server
                    // message and opens nothing. On success the callee id becomes the screen's
                    // aiId and userId is passed as null, so initData uses the stored user id.
                    override fun onHttpSuccess(result: HttpData<CallStartVoiceCallApi.Bean?>) {
                        val data = result.data
                        if (!result.isSuccess() || data == null) {
                            Toaster.show(result.message)
                            return
                        }
                        startActivity(
                            context, calleeUserId, data.room_token, data.room_id, data.app_id,
                            data.call_duration_seconds?.toString(), null, name, avatar
                        )
                    }
                })
        }

        /**
         * Maps this entry onto start, passing frontAvatar as the avatar and callType along.
         */
        fun startCall(
            context: Context?, owner: LifecycleOwner, listener: OnHttpListener<*>?, callerUserId: String?,
            calleeUserId: String?, frontAvatar: String?, backAvatar: String?, callType: String?
        ) = start(context, owner, listener, callerUserId, calleeUserId, avatar = frontAvatar, callType = callType)
    }

    /**
     * Views are looked up lazily on first access, which must come after the layout is set. Each
     * one is nullable, and every use goes through ?.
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
     * Both are created in createAndJoinRoom and set back to null by stopVoiceChatRequest or
     * onDestroy.
     */
    private var rtcEngine: RTCEngine? = null
    private var rtcRoom: RTCRoom? = null

    /**
     * The running countdown. startCountdownWithLifecycleScope cancels the previous job before
     * launching another, so at most one timer writes tvTime.
     */
    private var countdownJob: Job? = null
    private var roomId: String? = null

    // 通话时长 单位秒
    private var callDurationSeconds: String? = null
    private var userId: String? = null
    private var roomToken: String? = null
    private var appId: String? = null
    private var aiId: String? = null
    /**
     * Set by hangUpThen and run once, right after finish() in stopVoiceChatRequest.
     */
    private var afterHangUp: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.call_activity
    }

    override fun initView() {
        setOnClickListener(
            R.id.sllBtnRule, R.id.tvBtnRecharge,
            R.id.dtvBtnToggleKeyboardMode, R.id.sivBtnSpeechVoice, R.id.stvInputContent,
            R.id.ivBtnSend, R.id.ivBtnHandUp
        )
        // Published here so other code can reach the open call through currentReference.
        current = WeakReference(this)
        // Send stays disabled until the input dialog reports non-empty text.
        ivBtnSend?.isEnabled = false
        this.statusBarConfig.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The loading view stays up until the room reports a join with status "0".
        showLoadingView()
    }

    override fun initData() {
        aiId = getString(INTENT_KEY_IN_ID)
        roomToken = getString(INTENT_KEY_IN_ROOM_TOKEN)
        roomId = getString(INTENT_KEY_IN_ROOM_ID)
        appId = getString(INTENT_KEY_IN_APP_ID)
        callDurationSeconds = getString(INTENT_KEY_IN_CALL_DURATION_SECONDS)
        // The id from the extras goes through orDefault with the stored user id; start always
        // passes null here.
        userId = getString(INTENT_KEY_IN_USER_ID).orDefault(KvStore.getUserId())
        // The room id is put in front so one value serves for joining, for filtering room state
        // callbacks and for telling the user's own subtitles from the AI's. For example, room "r1"
        // and user "42" give "r142".
        userId = roomId + userId

        titleBar?.setTitle(getString(INTENT_KEY_IN_NAME))
        ImageLoader.load(this@CallActivity, ivImageBg, getString(INTENT_KEY_IN_AVATAR))
        ImageLoader.loadIntoImmediately(this@CallActivity, ivAvatarSelf, KvStore.getUserInfo()?.avatar)
        ImageLoader.loadIntoImmediately(this@CallActivity, ivAvatar, getString(INTENT_KEY_IN_AVATAR))

        // Joining needs the appId, roomId, roomToken and userId read above, so it must come last.
        createAndJoinRoom()
    }

    /**
     * Uses the opposite of the base class's choice for dark status bar text.
     */
    override fun isStatusBarDarkFont(): Boolean {
        return !super.isStatusBarDarkFont()
    }

    /**
     * Uses the opposite of the base class's choice for left-aligned titles.
     */
    override fun isTitleGravityLeft(): Boolean {
        return !super.isTitleGravityLeft()
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun startCountdownWithLifecycleScope(seconds: Long) {
        // Cancelling first leaves only one timer running. A length of zero or less then returns
        // with no timer at all.
        countdownJob?.cancel()
        if (seconds <= 0) return
        // Launched in lifecycleScope, so the timer also stops when the screen is destroyed.
        countdownJob = lifecycleScope.launch {
            sllBtnRule?.visibility = View.VISIBLE
            // Counts down to 0 inclusive, so it shows seconds+1 values one second apart. For
            // example, 3725 first shows 01:02:05, then 01:02:04.
            for (seconds in seconds downTo 0) {
                val hours = seconds / 3600
                val minutes = (seconds % 3600) / 60
                val secs = seconds % 60
                tvTime?.text = String.format("%02d:%02d:%02d", hours, minutes, secs)
                delay(1000)
            }
            // Reached only when the loop has run out. The call is then ended on the server, just
            // as a confirmed hang-up ends it.
            if (!isCancelled) {
                tvTime?.text = "00:00:00"
                stopVoiceChatRequest()
            }
        }
    }

    /**
     * True when there is no job or when the job has been cancelled.
     */
    private val isCancelled get() = countdownJob?.isCancelled ?: true

    /**
     * Stops the timer and hides the timer and rule row. The recharge dialog's cancel path calls it
     * before refreshing the token.
     */
    private fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
        sllBtnRule?.visibility = View.GONE
    }

    //rtc 事件回调
    var rtcEngineEventHandler = object : IRTCEngineEventHandler() {

        // The engine reports the total remote volume at the interval set in createAndJoinRoom.
        // Each value is moved to the UI thread and applied only while the volume view is visible,
        // so reports are dropped while the progress bar replaces that view.
        override fun onRemoteAudioPropertiesReport(
            audioPropertiesInfos: Array<out RemoteAudioPropertiesInfo>?,
            totalRemoteVolume: Int
        ) {
            super.onRemoteAudioPropertiesReport(
                audioPropertiesInfos,
                totalRemoteVolume
            )
            runOnUiThread {
                if (volumeResponseView?.isVisible == true) {
                    volumeResponseView?.setVolume(totalRemoteVolume)
                }
            }
        }

        // Errors are only shown as a toast with the code; the call keeps running.
        override fun onError(err: Int) {
            super.onError(err)
            runOnUiThread { toast("onError:$err") }
        }

        override fun onWarning(warn: Int) {
            super.onWarning(warn)
            toast("onWarning:$warn")
        }
    }

    //rtc room 事件回调
    var rtcRoomEventHandler = object : IRTCRoomEventHandler() {

        override fun onRoomStateChanged(
            roomId: String?,
            uid: String?,
            state: Int,
            extraInfo: String?
        ) {
            super.onRoomStateChanged(roomId, uid, state, extraInfo)
            // Callbacks for another room are ignored, and so are callbacks for another user. The
            // uid must equal the room-prefixed id used to join.
            if (roomId != this@CallActivity.roomId) return
            if (uid != this@CallActivity.userId) return
            // State 0 is a successful join. Every other state toasts its number and closes the
            // screen after two seconds.
            when (state) {
                0 -> {
                    // 加入房间成功
                    try {
                        // extraInfo is JSON parsed into CallStateExtraInfoBean. A null result ends
                        // the handling, and a parse error is reported to Bugly without closing the
                        // call.
                        val data =
                            GsonFactory.getSingletonGson()
                                .fromJson(extraInfo, CallStateExtraInfoBean::class.java)
                        data ?: return
                        // 隐藏加载并开始倒计时
                        if (data.status == "0") {
                            runOnUiThread {
                                hideLoadingView()
                                // The call seconds arrive as a string, and toLongOrDefault
                                // converts them. A result of 0 or less starts no timer.
                                startCountdownWithLifecycleScope(callDurationSeconds.toLongOrDefault())
                            }
                        }
                        // 更新Token
                        else if (data.status == "1") {
                            // Status "1" fetches a fresh token. A successful refresh with a new
                            // token also restarts the countdown with the length the server
                            // returns.
                            updateTokenRequest()
                        }
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }

                -1000 -> {
                    // Same handling as the else branch: toast the state number, then close after
                    // two seconds.
                    runOnUiThread {
                        toast("$state")
                        postDelayed({
                            finish()
                        }, 2000)
                    }
                }

                -1010 -> {
                    runOnUiThread {
                        toast("$state")
                        postDelayed({
                            finish()
                        }, 2000)
                    }
                }

                else -> {
                    runOnUiThread {
                        toast("$state")
                        postDelayed({
                            finish()
                        }, 2000)
                    }
                }
            }
        }

        override fun onRoomStateChangedWithReason(
            roomId: String?,
            uid: String?,
            state: RoomState?,
            reason: RoomStateChangeReason?
        ) {
            super.onRoomStateChangedWithReason(roomId, uid, state, reason)
        }

        override fun onUserJoined(userInfo: UserInfo) {
            super.onUserJoined(userInfo)
        }

        override fun onUserLeave(uid: String?, reason: Int) {
            super.onUserLeave(uid, reason)
        }

        override fun onUserPublishStreamAudio(
            streamId: String?,
            streamInfo: StreamInfo,
            isPublish: Boolean
        ) {
        }

        override fun onUserPublishStreamVideo(
            streamId: String?,
            streamInfo: StreamInfo,
            isPublish: Boolean
        ) {
        }

        // readSubtitles checks each binary message and fills the builder. Only messages it accepts
        // are parsed as subtitle JSON.
        override fun onRoomBinaryMessageReceived(uid: String?, message: ByteBuffer) {
            super.onRoomBinaryMessageReceived(uid, message)
            val originalSubtitles = StringBuilder()
            val isSubtitlesMessage = readSubtitles(message, originalSubtitles)
            if (isSubtitlesMessage) {
                onSubtitleMessage(originalSubtitles.toString())
            }
        }

        override fun onTokenWillExpire() {
            super.onTokenWillExpire()
            // Token expiry goes through the same refresh as join status "1".
            updateTokenRequest()
        }

        // Leaving the room for any reason posts the sticky ChangeChatCallEvent with aiId and 1,
        // then closes the screen after one second.
        override fun onLeaveRoom(stats: RTCRoomStats) {
            super.onLeaveRoom(stats)
            toast("通话不存在或已结束")
            runOnUiThread {
                AppEvent.ChangeChatCallEvent(aiId, 1).postSticky()
                postDelayed({
                    finish()
                }, 1000)
            }
        }

        // Only the first subtitle entry is used. If its userId equals the room-prefixed id, it is
        // the user's own speech: when it is both final and playing, the progress bar replaces the
        // volume view. Any other entry is treated as the AI's: its text replaces tvContent, the
        // self avatar is hidden, and the volume view comes back.
        fun onSubtitleMessage(msg: String) {
            try {
                val data = GsonFactory.getSingletonGson()
                    .fromJson(msg, CallMessageSubtitleBean::class.java)
                val subtitles = data?.data
                if (!subtitles.isNullOrEmpty() && subtitles[0] != null) {
                    // 是用户发的消息
                    if (subtitles[0]?.userId == userId) {
                        runOnUiThread {
                            if (subtitles[0]?.isFinal == true && subtitles[0]?.isPlaying == true) {
                                showStatusProgress(true)
                            }
                        }
                    } else {
                        // AI 返回的字幕
                        runOnUiThread {
                            if (ivAvatarSelf?.isVisible == true) {
                                ivAvatarSelf?.isGone = true
                            }
                            tvContent?.text = subtitles[0]?.text
                            if (volumeResponseView?.isVisible != true) {
                                showStatusProgress(false)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON is printed and dropped; the call continues.
                e.printStackTrace()
            }
        }

        // 判断是否为字幕消息
        fun readSubtitles(message: ByteBuffer, subtitles: StringBuilder): Boolean {
            // 解析 header
            if (message.remaining() < 8) {
                return false
            }
            val b1 = message.get().toInt()
            val b2 = message.get().toInt()
            val b3 = message.get().toInt()
            val b4 = message.get().toInt()
            // Combines the four tag bytes with the first byte as the most significant.
            val magicNumber = b1 shl 24 or (b2 shl 16) or (b3 shl 8) or b4
            if (magicNumber != 0x73756276) {
                return false
            }
            val size = message.getInt()
            if (message.remaining() != size) {
                return false
            }
            val buffer = ByteArray(size)
            // Copies exactly size bytes from the current position into the array.
            message[buffer]
            subtitles.append(String(buffer, StandardCharsets.UTF_8))
            return true
        }
    }

    /**
     * The order is engine with its event handler, audio capture, room, audio property reports,
     * room handler, and then the join. The room handler must be set before joinRoom so that the
     * join's state callback reaches rtcRoomEventHandler.
     */
    private fun createAndJoinRoom() {
        val config = EngineConfig()
        config.context = this
        config.appID = appId
        rtcEngine = RTCEngine.createRTCEngine(config, rtcEngineEventHandler)
        rtcEngine?.startAudioCapture()
        rtcRoom = rtcEngine?.createRTCRoom(roomId)
        // These reports feed onRemoteAudioPropertiesReport at the 150 interval passed here.
        rtcEngine?.enableAudioPropertiesReport(AudioPropertiesConfig(150))
        rtcRoom?.setRTCRoomEventHandler(rtcRoomEventHandler)
        // This id must match what onRoomStateChanged and onSubtitleMessage compare against. A null
        // id becomes an empty string.
        val userInfo = UserInfo(this.userId ?: "", "")
        val roomConfig =
            RTCRoomConfig(
                ChannelProfile.CHANNEL_PROFILE_CHAT_ROOM,
                null,
                true,
                true,
                true,
                true
            )
        // Success comes back as state 0 in onRoomStateChanged, with the status in extraInfo.
        rtcRoom?.joinRoom(roomToken, userInfo, true, roomConfig)
    }

    /**
     * true swaps the volume view for the progress bar, keeping the view's space through invisible
     * so the layout does not shift. false brings the volume view back and removes the bar.
     */
    private fun showStatusProgress(isShow: Boolean) {
        if (isShow) {
            volumeResponseView?.isInvisible = true
            pbStatusProgress?.isVisible = true
        } else {
            volumeResponseView?.isVisible = true
            pbStatusProgress?.isGone = true
        }
    }

    /**
     * The status row is made invisible, not gone, so it keeps its space while loading is shown.
     */
    private fun showLoadingView() {
        loadingView?.isVisible = true
        tvLoading?.isVisible = true
        loadingView?.startAnimation()
        llStatusLayout?.isInvisible = true
    }

    private fun hideLoadingView() {
        loadingView?.stopAnimation()
        loadingView?.isGone = true
        tvLoading?.isGone = true
        llStatusLayout?.isVisible = true
        // Resets the level so the volume view starts at 0 until reports arrive.
        volumeResponseView?.setVolume(0)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.sllBtnRule -> {
                // Shows the rule popup anchored below the rule icon.
                RulePopup.Builder(this).showAsDropDown(sivBtnRule)
                return
            }

            R.id.tvBtnRecharge -> {
                // Confirm closes the dialog and ends the call through the server. Cancel stops the
                // timer and then refreshes the token, and the countdown only restarts if the
                // server returns a new token.
                BuyCallDurationDialog.Builder(this)
                    .setCancelable(true)
                    .setListener(object : BuyCallDurationDialog.BuyCallDurationListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            dialog?.dismiss()
                            stopVoiceChatRequest()
                        }

                        override fun onCancel(dialog: BaseDialog?) {
                            cancelCountdown()
                            updateTokenRequest()
                        }
                    })
                    .show()
                return
            }

            R.id.ivBtnHandUp -> {
                // Hang-up asks for confirmation first, as back and the title bar's left button do.
                onBack()
                return
            }

            R.id.dtvBtnToggleKeyboardMode -> {
                // Swaps the bottom bar for the text input row; sivBtnSpeechVoice swaps them back.
                llBottomLayout?.isVisible = false
                llInputLayout?.isVisible = true
                return
            }

            R.id.sivBtnSpeechVoice -> {
                llInputLayout?.isVisible = false
                llBottomLayout?.isVisible = true
                return
            }

            R.id.stvInputContent -> {
                // Opens the input dialog with the current text filled in. onTextChanged copies
                // each edit into stvInputContent and enables Send only for non-empty text.
                InputCallDialog.InputCallBuilder(this).setListener(object :
                    InputCallDialog.InputCallListener {
                    override fun onSend(dialog: BaseDialog?, text: String?) {
                        // The request sends stvInputContent, which onTextChanged keeps in sync,
                        // not the text argument.
                        updateVoiceChatRequest()
                        dialog?.dismiss()
                    }

                    override fun onTextChanged(dialog: BaseDialog?, text: Editable?) {
                        stvInputContent?.text = text?.toString()
                        if (text?.isNotEmpty() == true) {
                            ivBtnSend?.isEnabled = true
                        } else {
                            ivBtnSend?.isEnabled = false
                        }
                    }
                })
                    .setText(stvInputContent?.text?.toString())
                    .show()
                return
            }

            R.id.ivBtnSend -> {
                // Sends whatever stvInputContent holds at this moment.
                updateVoiceChatRequest()
                return
            }
        }
    }

    //-----------------------网络请求-----------------------

    /**
     * 停止聊天
     */
    private fun stopVoiceChatRequest() {
        // Only a successful reply tears down: it leaves and destroys the room, destroys the
        // engine, posts the sticky ChangeChatCallEvent with aiId and 1, and closes after one
        // second. The countdown's end, a confirmed hang-up, recharge confirm and hangUpThen all
        // come here.
        EasyHttp.post(this)
            .api(CallEndVoiceCallApi().apply { setRoomId(this@CallActivity.roomId) })
            .request(object : HttpCallbackProxy<HttpData<CallEndVoiceCallApi.Bean?>>(this) {
                override fun onHttpSuccess(result: HttpData<CallEndVoiceCallApi.Bean?>) {
                    rtcRoom?.leaveRoom()
                    rtcRoom?.destroy()
                    rtcRoom = null
                    RTCEngine.destroyRTCEngine()
                    rtcEngine = null
                    AppEvent.ChangeChatCallEvent(aiId, 1).postSticky()
                    postDelayed({
                        finish()
                        // Runs after finish(), so the action sees the call screen already closing.
                        afterHangUp?.invoke()
                    }, 1000)
                }
            })
    }

    /** Ends this call, then runs [action] once the screen has closed. */
    fun hangUpThen(action: () -> Unit) {
        // Stored before the request so the success callback can find it. A second call replaces
        // the earlier action.
        afterHangUp = action
        stopVoiceChatRequest()
    }

    /**
     * 更新token
     */
    private fun updateTokenRequest() {
        // Asks the server whether the room's token has been renewed, and for the call length that
        // goes with it.
        EasyHttp.post(this)
            .api(CallUpdateRoomTokenApi().apply { setRoomId(this@CallActivity.roomId) })
            .request(object : HttpCallbackProxy<HttpData<CallUpdateRoomTokenApi.Bean?>>(this) {
                override fun onHttpSuccess(result: HttpData<CallUpdateRoomTokenApi.Bean?>) {
                    // Applies only a successful reply that is marked is_new and carries a
                    // non-empty token; any other reply changes nothing here.
                    if (result.isSuccess() && result.data?.is_new == true && (result.data?.room_token.orEmpty()
                            .isNotEmpty())
                    ) {
                        rtcRoom?.updateToken(result.data?.room_token)
                        // A missing length becomes 0, which cancels the running timer and starts
                        // none.
                        startCountdownWithLifecycleScope(result.data?.call_duration_seconds ?: 0L)
                    }
                }

                // The empty override replaces the proxy's own start handling for this request.
                override fun onHttpStart(api: IRequestApi) {

                }
            })
    }

    /**
     * 通话发送文本
     */
    private fun updateVoiceChatRequest() {
        // The progress bar is shown before the request is sent.
        showStatusProgress(true)
        // The text is captured now, so the text echoed on success is the text that was sent, even
        // if the field changes during the request.
        val inputContent = stvInputContent?.text?.toString()
        EasyHttp.post(this)
            .api(
                CallUpdateAiVoiceChartApi().apply {
                    setRoomId(this@CallActivity.roomId)
                    setContent(inputContent)
                }
            )
            .request(object : HttpCallbackProxy<Any>(this) {
                override fun onHttpSuccess(result: Any) {
                    // On success the user's avatar and the sent text take the content area, and
                    // the input is cleared.
                    ivAvatarSelf?.isVisible = true
                    tvContent?.text = inputContent
                    stvInputContent?.text = ""
                }
            })
    }

    override fun onBackPressed() {
        // Back opens the confirmation dialog instead of closing the screen.
        onBack()
    }

    private fun onBack() {
        // Only confirming ends the call, through the server. Cancel leaves the call running.
        MessageDialog.MessageDialogBuilder(this)
            .setTitle(getString(R.string.call_message_dialog_title))
            .setMessageText(getString(R.string.call_message_dialog_content))
            .setListener(object : MessageDialog.MessageDialogListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    stopVoiceChatRequest()
                }

                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }
            })
            .show()
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        onBack()
    }

    override fun onTitleClick(titleBar: TitleBar?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared reference only while it still points to this screen, so a newer call
        // screen keeps its own.
        if (current?.get() === this) current = null
        countdownJob?.cancel()
        loadingView?.stopAnimation()
        // Tears down the RTC objects if stopVoiceChatRequest has not done so already. After it
        // has, both are null and the ?. calls do nothing, but destroyRTCEngine is still called.
        rtcRoom?.destroy()
        rtcRoom = null
        RTCEngine.destroyRTCEngine()
        rtcEngine = null
    }
}
