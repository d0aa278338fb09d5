/*
 * Wraps four chat-list network requests and turns every outcome into a Kotlin Result instead of a
 * thrown exception. fetchMessages returns a Flow that sends one paged request. topChat, unTopChat
 * and deleteChat are suspend calls that send one request by id on Dispatchers.IO. Each call builds
 * a fresh api object, so no state is shared and calls can come in any order.
 */
package com.peldavex.ai.compose.ui.desktop.message

import androidx.lifecycle.LifecycleOwner
import com.peldavex.ai.http.api.ForumChatDeleteApi
import com.peldavex.ai.http.api.ForumChatNoticeApi
import com.peldavex.ai.http.api.ForumChatTopApi
import com.peldavex.ai.http.api.ForumChatUnTopApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.http.model.HttpListData
import com.hjq.http.EasyHttp
import com.hjq.http.model.ResponseClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * desc   : Desktop 消息仓库, 仅覆盖 [fetchMessages] / [topChat] / [unTopChat] / [deleteChat]
 *          4 个核心接口.
 */
class DesktopMessageRepository {

    /**
     * 拉取消息列表
     *
     * @param lifecycleOwner 网络层绑定 lifecycle
     * @return [ForumChatNoticeApi.Data] Flow 包装
     */
    fun fetchMessages(
        lifecycleOwner: LifecycleOwner,
        page: Int = 1,
        pageSize: Int = 20
    ): Flow<Result<HttpListData<ForumChatNoticeApi.Data>>> = flow {
        // The flow is cold: nothing is sent until it is collected, and each collection emits
        // exactly one Result and then completes. It is emitted outside the try, so an error of the
        // collector reaches it as it was.
        val result = try {
            val api = ForumChatNoticeApi().apply {
                this.page = page
                this.pageSize = pageSize
                // type is the same on every call; only page and pageSize come from the arguments,
                // which default to the first page of 20.
                this.type = "3"
            }
            // execute hands back the parsed response directly rather than through a callback, and
            // flowOn below keeps that work on Dispatchers.IO.
            val response = EasyHttp.post(lifecycleOwner)
                .api(api)
                .execute(object : ResponseClass<HttpListData<ForumChatNoticeApi.Data>>() {})
            if (response.isSuccess) {
                Result.success(response)
            } else {
                // A server rejection becomes a failure carrying the response's message, so callers
                // treat it like a network error.
                Result.failure(Throwable(response.message))
            }
        } catch (e: Exception) {
            // Errors from building, sending or parsing the request are emitted as a failure
            // instead of reaching the collector.
            Result.failure(e)
        }
        emit(result)
    }.flowOn(Dispatchers.IO)

    /**
     * 置顶聊天
     */
    suspend fun topChat(lifecycleOwner: LifecycleOwner, id: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            // Same pattern as fetchMessages, as a one-shot suspend call.
            try {
                val api = ForumChatTopApi().apply { setId(id) }
                val response = EasyHttp.post(lifecycleOwner)
                    .api(api)
                    .execute(object : ResponseClass<HttpData<Any>>() {})
                // Only isSuccess is read; the HttpData<Any> body is dropped, hence Result<Unit>.
                if (response.isSuccess) Result.success(Unit)
                else Result.failure(Throwable(response.message))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * 取消置顶
     */
    suspend fun unTopChat(lifecycleOwner: LifecycleOwner, id: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                // Differs from topChat only in the api class sent with the same id.
                val api = ForumChatUnTopApi().apply { setId(id) }
                val response = EasyHttp.post(lifecycleOwner)
                    .api(api)
                    .execute(object : ResponseClass<HttpData<Any>>() {})
                if (response.isSuccess) Result.success(Unit)
                else Result.failure(Throwable(response.message))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * 删除聊天
     */
    suspend fun deleteChat(lifecycleOwner: LifecycleOwner, id: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                // Differs from topChat only in the api class sent with the same id.
                val api = ForumChatDeleteApi().apply { setId(id) }
                val response = EasyHttp.post(lifecycleOwner)
                    .api(api)
                    .execute(object : ResponseClass<HttpData<Any>>() {})
                if (response.isSuccess) Result.success(Unit)
                else Result.failure(Throwable(response.message))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
}
