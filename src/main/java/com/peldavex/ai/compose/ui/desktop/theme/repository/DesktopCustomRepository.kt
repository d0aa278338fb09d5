/*
 * Fetches one page of wallpapers as a cold Flow that emits exactly one Result. The POST request is
 * built when getWallpaperList is called but runs only when the flow is collected, on ioDispatcher,
 * which defaults to the IO dispatcher.
 */
package com.peldavex.ai.compose.ui.desktop.theme.repository

import androidx.lifecycle.LifecycleOwner
import com.peldavex.ai.http.api.WallpaperListApi
import com.peldavex.ai.http.model.HttpListData
import com.hjq.http.EasyHttp
import com.hjq.http.model.ResponseClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn

class DesktopCustomRepository(val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) {
    fun getWallpaperList(
        lifecycleOwner: LifecycleOwner,
        page: Int? = 1,
        pageSize: Int? = 100
    ): Flow<Result<HttpListData<WallpaperListApi.Bean>>> {
        val request = EasyHttp.post(lifecycleOwner)
            .api(WallpaperListApi().apply {
                setPage(page)
                setPageSize(pageSize)
            })
        // Emits the response as a Result; failed or missing responses become failures
        return channelFlow {
            try {
                // execute is a blocking call, so flowOn keeps it off the collector's thread. The
                // anonymous ResponseClass subclass keeps the generic response type for parsing.
                val data = request.execute(object : ResponseClass<HttpListData<WallpaperListApi.Bean>>() {})
                if (data != null && data.isRequestSuccess()) {
                    send(Result.success(data))
                } else {
                    // A null response gives a failure whose Throwable has a null message.
                    send(Result.failure(Throwable(data?.getMessage())))
                }
            } catch (e: Throwable) {
                send(Result.failure(e))
            }
        }.flowOn(ioDispatcher)
    }
}
