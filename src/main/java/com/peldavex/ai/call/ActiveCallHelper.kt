/*
 * Watches incoming user info for an AI caller id, waits the delay the server asks for, fetches
 * that AI's profile and then shows a call overlay whose accept, reply and reject actions start a
 * call or send a reject request. All state is a set of singleton fields touched on the main
 * thread, because the handler uses the main looper and the coroutine scope runs on Main.immediate.
 * currentAiId works as a token: delayed runnables and finished fetches that no longer match it are
 * dropped. Activity resumes drive manual retries and show calls that were put off while a call
 * screen was open.
 */
package com.peldavex.ai.call

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.peldavex.ai.app.AppApplication
import com.peldavex.ai.extendedfunction.displayName
import com.peldavex.ai.http.api.AiInfoApi
import com.peldavex.ai.http.api.CallActiveCallRejectApi
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.activity.CallActivity
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.model.ResponseClass
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import manager.ActivityManager
import overlay.CallOverlayController

object ActiveCallHelper {
    /**
     * attemptCount goes up after each failed fetch and a retry is scheduled while it stays at or
     * below 3, so one id gets at most four fetches.
     */
    private const val maxRetries = 3
    private const val delayMillis = 3000L
    private const val defaultType = "1"

    private val mainHandler = Handler(Looper.getMainLooper())
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * The only delayed callback in flight; cancelPending removes it, so posting a new one through
     * that path never leaves an older one running.
     */
    private var pendingRunnable: Runnable? = null
    private var currentAiId: String? = null
    private var attemptCount = 0
    /**
     * Set while a profile fetch is running so a second attemptCall or a resume retry does not
     * start a fetch that overlaps it.
     */
    private var fetching = false
    private var needRetry = false
    private var timeoutSeconds = 0
    /**
     * Set together with pendingName and pendingAvatar when a profile arrives while a call screen
     * is still open; currentAiId is kept so resumePendingCall can use it.
     */
    private var pendingStart = false
    private var pendingName: String? = null
    private var pendingAvatar: String? = null

    fun registerActivityCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

            override fun onActivityStarted(activity: Activity) = Unit

            // Runs on every activity resume, not only CallActivity, so returning to any screen can
            // retry a failed fetch or show a deferred call.
            override fun onActivityResumed(activity: Activity) {
                if (activity is CallActivity) {
                    CallOverlayController.cancel()
                }
                retryIfNeeded()
                resumePendingCall()
            }

            override fun onActivityPaused(activity: Activity) = Unit

            override fun onActivityStopped(activity: Activity) = Unit

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    fun onIncomingCallInfo(userInfo: UserInfoApi.Bean?) {
        val aiId = userInfo?.aiId
        // Empty and "0" ids are ignored, and the id already being handled is skipped so repeated
        // user info does not restart its delay.
        if (aiId.isNullOrEmpty() || aiId == "0" || currentAiId == aiId) {
            return
        }
        currentAiId = aiId
        attemptCount = 0
        needRetry = false
        // A call put off for an earlier id gives way to this one.
        pendingStart = false
        timeoutSeconds = userInfo?.timeoutSeconds ?: 0
        cancelPending()
        val delaySeconds = userInfo?.delaySeconds ?: 0
        pendingRunnable = Runnable { attemptCall(aiId) }
        // delaySeconds 5 posts after 5000 ms; a negative value is clamped to 0 and runs on the
        // next loop.
        mainHandler.postDelayed(pendingRunnable!!, delaySeconds.toLong().coerceAtLeast(0) * 1000)
    }

    private fun attemptCall(aiId: String) {
        pendingRunnable = null
        if (currentAiId != aiId) {
            return
        }
        // While another fetch is running, this checks again every 500 ms instead of dropping the
        // attempt.
        if (fetching) {
            pendingRunnable = Runnable { attemptCall(aiId) }
            mainHandler.postDelayed(pendingRunnable!!, 500)
            return
        }
        fetching = true
        scope.launch {
            val aiInfo = fetchAiInfo(aiId)
            fetching = false
            // A reset or a new id that came in during the fetch makes this result stale, so it is
            // thrown away.
            if (currentAiId != aiId) {
                return@launch
            }
            if (aiInfo != null) {
                val name = displayName(aiInfo.nickname, aiInfo.remark)
                val avatar = aiInfo.avatar
                if (isCallActive()) {
                    // A call is still on screen; show this one once the user returns.
                    pendingStart = true
                    pendingName = name
                    pendingAvatar = avatar
                    return@launch
                }
                // Clearing the id before showing lets the same AI be accepted again by
                // onIncomingCallInfo later.
                currentAiId = null
                attemptCount = 0
                needRetry = false
                showIncomingCall(aiId, name, avatar)
            } else {
                needRetry = true
                attemptCount++
                if (attemptCount <= maxRetries) {
                    scheduleRetry(aiId)
                } else {
                    currentAiId = null
                    attemptCount = 0
                    needRetry = false
                }
            }
        }
    }

    private fun retryIfNeeded() {
        // A resume retries at once instead of waiting for the scheduled delay, and cancels the
        // scheduled runnable so the attempt does not run twice.
        if (fetching || !needRetry) {
            return
        }
        val aiId = currentAiId ?: return
        if (attemptCount > maxRetries) {
            return
        }
        cancelPending()
        attemptCall(aiId)
    }

    private suspend fun fetchAiInfo(aiId: String): AiInfoApi.Bean? = withContext(Dispatchers.IO) {
        runCatching {
            // When the current context is not a LifecycleOwner, null comes back with nothing
            // reported, and attemptCall counts it as a failed fetch.
            val owner = AppApplication.currentContext() as? LifecycleOwner ?: return@withContext null
            EasyHttp.post(owner)
                .api(AiInfoApi().apply { setAiId(aiId) })
                .execute(object : ResponseClass<HttpData<AiInfoApi.Bean>>() {})
        }.onFailure {
            CrashReport.postCatchedException(it)
        }.getOrNull()?.data
    }

    private fun isCallActive(): Boolean {
        val activity = CallActivity.currentReference()?.get()
        return activity != null && !activity.isFinishing
    }

    private fun showIncomingCall(aiId: String, name: String?, avatar: String?) {
        // A timeout of 0 or below passes null; 30 seconds becomes 30000 ms.
        val timeoutMillis = timeoutSeconds.takeIf { it > 0 }?.toLong()?.times(1000)
        CallOverlayController.show(
            name,
            avatar,
            onAccept = { startCallOrHangUp(aiId, name, avatar) },
            onReject = { msg -> sendRejectRequest(aiId, msg) },
            onReply = { _ -> startCallOrHangUp(aiId, name, avatar) },
            timeoutMillis = timeoutMillis,
        )
    }

    private fun startCallOrHangUp(aiId: String, name: String?, avatar: String?) {
        val activity = CallActivity.currentReference()?.get()
        if (activity == null || activity.isFinishing) {
            doStartCall(aiId, name, avatar)
            return
        }
        // The existing call is hung up first and the new call starts only in the callback, so the
        // two never overlap.
        activity.hangUpThen {
            doStartCall(aiId, name, avatar)
        }
    }

    private fun cancelPending() {
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
    }

    fun reset() {
        cancelPending()
        currentAiId = null
        attemptCount = 0
        needRetry = false
        pendingStart = false
        pendingName = null
        pendingAvatar = null
        CallOverlayController.cancel()
    }

    private fun doStartCall(aiId: String, name: String?, avatar: String?) {
        // Returns without starting anything if the current context is not a LifecycleOwner.
        val owner = AppApplication.currentContext() as? LifecycleOwner ?: return
        val topContext = ActivityManager.getInstance().getTopActivity()
        // The listener ignores all results, so a failed start is not retried here.
        CallActivity.start(
            topContext ?: AppApplication.currentContext(),
            owner,
            object : OnHttpListener<Any> {
                override fun onHttpStart(api: IRequestApi) = Unit

                override fun onHttpSuccess(result: Any) = Unit

                override fun onHttpFail(e: Throwable) = Unit
            },
            aiId,
            aiId,
            name,
            avatar,
            remindType = "0",
            callType = "1",
        )
    }

    private fun resumePendingCall() {
        if (!pendingStart) return
        // Waits until no unfinished CallActivity is left, then shows the deferred call on a later
        // resume.
        if (isCallActive()) return
        val aiId = currentAiId ?: run {
            pendingStart = false
            return
        }
        val name = pendingName
        val avatar = pendingAvatar
        // State is cleared before showing so a second resume cannot show the same call twice.
        pendingStart = false
        currentAiId = null
        pendingName = null
        pendingAvatar = null
        showIncomingCall(aiId, name, avatar)
    }

    private fun scheduleRetry(aiId: String) {
        cancelPending()
        pendingRunnable = Runnable { attemptCall(aiId) }
        mainHandler.postDelayed(pendingRunnable!!, delayMillis)
    }

    private fun sendRejectRequest(aiId: String, type: String) {
        // Fire-and-forget on IO: the overlay does not wait for the result, and failures are only
        // reported.
        scope.launch(Dispatchers.IO) {
            runCatching {
                val owner = AppApplication.currentContext() as? LifecycleOwner ?: return@launch
                EasyHttp.post(owner)
                    .api(
                        CallActiveCallRejectApi().apply {
                            setAiId(aiId)
                            setType(type)
                        }
                    )
                    .execute(object : ResponseClass<HttpData<Any>>() {})
            }.onFailure {
                CrashReport.postCatchedException(it)
            }
        }
    }
}
