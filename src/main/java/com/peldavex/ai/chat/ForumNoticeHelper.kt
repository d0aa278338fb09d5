/*
 * Reports a closed forum conversation's notice status to the server by its aiId. Each id is first
 * saved in a persistent pending set through ForumNoticeStore, then posted on an IO coroutine. The
 * id is removed only after a successful response, so failed ids stay saved for flushPending to
 * retry later. The SupervisorJob keeps one failed request from cancelling the others.
 */
package com.peldavex.ai.chat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.peldavex.ai.app.AppApplication
import com.peldavex.ai.http.api.ForumSetNoticeStatusApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.ForumNoticeStore
import com.hjq.http.EasyHttp
import com.hjq.http.model.ResponseClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 关闭会话时上报通知状态，上报失败的 aiId 留在队列中待重试
 */
object ForumNoticeHelper {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun reportOnExit(aiId: String?) {
        if (aiId.isNullOrEmpty()) {
            return
        }
        // Queued before the request, so the id survives if the process dies mid-request.
        addPending(aiId)
        scope.launch {
            if (requestNoticeStatus(aiId)) {
                removePending(aiId)
            }
        }
    }

    /**
     * 把队列里未上报的 aiId 再试一次，完成后在主线程回调 onDone
     */
    fun flushPending(onDone: () -> Unit) {
        val ids = ForumNoticeStore.pendingIds()
        if (ids.isEmpty()) {
            onDone()
            return
        }
        scope.launch {
            // Works on the snapshot taken above, one blocking request at a time.
            for (id in ids) {
                if (requestNoticeStatus(id)) {
                    removePending(id)
                }
            }
            // Called even if every retry failed; those ids simply remain pending.
            withContext(Dispatchers.Main) {
                onDone()
            }
        }
    }

    private fun requestNoticeStatus(aiId: String): Boolean {
        return try {
            val app = AppApplication.appContext()
            // An application that is not a LifecycleOwner lends the process's lifecycle.
            val owner = app as? LifecycleOwner ?: ProcessLifecycleOwner.get()
            val result = EasyHttp.post(owner)
                .api(
                    ForumSetNoticeStatusApi().apply {
                        setAiId(aiId)
                    },
                )
                .execute(object : ResponseClass<HttpData<Any>>() {})
            result?.isSuccess() == true
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Rewrites the whole stored set, and only when the id was not already in it.
     */
    @Synchronized
    private fun addPending(aiId: String) {
        val set = ForumNoticeStore.pendingIds().toMutableSet()
        if (set.add(aiId)) {
            ForumNoticeStore.savePendingIds(set)
        }
    }

    @Synchronized
    private fun removePending(aiId: String) {
        val set = ForumNoticeStore.pendingIds().toMutableSet()
        if (set.remove(aiId)) {
            ForumNoticeStore.savePendingIds(set)
        }
    }
}
