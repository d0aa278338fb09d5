/*
 * Wraps the backend's music endpoints for adding, deleting, editing, paging and uploading files as
 * cold flows. Each method builds its EasyHttp POST request right away, bound to the given
 * lifecycle owner. It then returns a channelFlow that calls the blocking execute only when
 * collected, and flowOn moves that call onto the injected dispatcher. Each collection emits one
 * Result and then completes. The methods share no state, and the only thing the class holds is the
 * dispatcher.
 */
package com.peldavex.ai.compose.ui.desktop.song

import androidx.lifecycle.LifecycleOwner
import com.peldavex.ai.http.api.MusicAddApi
import com.peldavex.ai.http.api.MusicDelApi
import com.peldavex.ai.http.api.MusicEditApi
import com.peldavex.ai.http.api.MusicListApi
import com.peldavex.ai.http.api.UpdateImageApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.http.model.HttpListData
import com.hjq.http.EasyHttp
import com.hjq.http.model.ResponseClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import java.io.File

/**
 * Any dispatcher may be passed in, and every execute call in this class runs on it through flowOn.
 */
class DesktopSongRepository(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * The nullable file and image fields go to the API object unchanged, so a caller may supply a
     * path, an id, both or neither.
     */
    fun addMusic(
        lifecycleOwner: LifecycleOwner,
        title: String,
        singer: String,
        songFile: String?,
        songFileId: String?,
        coverImage: String?,
        coverImageId: String?,
    ): Flow<Result<HttpData<Any>>> {
        // The request is assembled when addMusic is called, not when the flow is collected, so
        // collecting the returned flow twice executes this same request object twice.
        val request = EasyHttp.post(lifecycleOwner)
            .api(
                MusicAddApi().apply {
                    setTitle(title)
                    setSinger(singer)
                    setSongFile(songFile)
                    setSongFileId(songFileId)
                    setCoverImage(coverImage)
                    setCoverImageId(coverImageId)
                }
            )
        // Success only when the server reports it; otherwise, or on any error, a failure is sent
        return channelFlow<Result<HttpData<Any>>> {
            try {
                // The anonymous ResponseClass subclass keeps the full generic type HttpData<Any>
                // available at runtime for parsing the body, where a plain class literal would
                // lose the type argument to erasure.
                val data = request.execute(object : ResponseClass<HttpData<Any>>() {})
                if (data != null && data.isRequestSucceed()) {
                    send(Result.success(data))
                } else {
                    // A server rejection keeps the server's own message. A null response gives
                    // data?.getMessage() as null, so the Throwable then carries no message at all.
                    send(Result.failure(Throwable(data?.getMessage())))
                }
            } catch (e: Throwable) {
                send(Result.failure(e))
            }
        }.flowOn(ioDispatcher)
    }

    /**
     * Follows the same single-emission pattern as addMusic, with the id as the only request field.
     */
    fun deleteMusic(
        lifecycleOwner: LifecycleOwner,
        id: String,
    ): Flow<Result<HttpData<Any>>> {
        val request = EasyHttp.post(lifecycleOwner)
            .api(
                MusicDelApi().apply {
                    setId(id)
                }
            )
        // Success only when the server reports it; otherwise, or on any error, a failure is sent
        return channelFlow<Result<HttpData<Any>>> {
            try {
                val data = request.execute(object : ResponseClass<HttpData<Any>>() {})
                if (data != null && data.isRequestSucceed()) {
                    send(Result.success(data))
                } else {
                    send(Result.failure(Throwable(data?.getMessage())))
                }
            } catch (e: Throwable) {
                send(Result.failure(e))
            }
        }.flowOn(ioDispatcher)
    }

    /**
     * Takes every field that addMusic takes plus the id of the entry to change, and passes each
     * value through as given, nulls included.
     */
    fun editMusic(
        lifecycleOwner: LifecycleOwner,
        id: String,
        title: String,
        singer: String,
        songFile: String?,
        songFileId: String?,
        coverImage: String?,
        coverImageId: String?,
    ): Flow<Result<HttpData<Any>>> {
        val request = EasyHttp.post(lifecycleOwner)
            .api(
                MusicEditApi().apply {
                    setId(id)
                    setTitle(title)
                    setSinger(singer)
                    setSongFile(songFile)
                    setSongFileId(songFileId)
                    setCoverImage(coverImage)
                    setCoverImageId(coverImageId)
                }
            )
        // Success only when the server reports it; otherwise, or on any error, a failure is sent
        return channelFlow<Result<HttpData<Any>>> {
            try {
                val data = request.execute(object : ResponseClass<HttpData<Any>>() {})
                if (data != null && data.isRequestSucceed()) {
                    send(Result.success(data))
                } else {
                    send(Result.failure(Throwable(data?.getMessage())))
                }
            } catch (e: Throwable) {
                send(Result.failure(e))
            }
        }.flowOn(ioDispatcher)
    }

    /**
     * The page and pageSize values go to the request with no range check. A successful Result
     * wraps HttpListData of MusicListApi.Bean items rather than HttpData.
     */
    fun getMusicList(
        lifecycleOwner: LifecycleOwner,
        page: Int,
        pageSize: Int,
    ): Flow<Result<HttpListData<MusicListApi.Bean>>> {
        val request = EasyHttp.post(lifecycleOwner)
            .api(
                MusicListApi().apply {
                    setPage(page)
                    setPageSize(pageSize)
                }
            )
        // Success only when the server reports it; otherwise, or on any error, a failure is sent
        return channelFlow<Result<HttpListData<MusicListApi.Bean>>> {
            try {
                // The type token names HttpListData<MusicListApi.Bean> so that it matches the
                // flow's declared element type. A mismatch here would still compile but parse into
                // the wrong shape.
                val data = request.execute(object : ResponseClass<HttpListData<MusicListApi.Bean>>() {})
                if (data != null && data.isRequestSucceed()) {
                    send(Result.success(data))
                } else {
                    send(Result.failure(Throwable(data?.getMessage())))
                }
            } catch (e: Throwable) {
                send(Result.failure(e))
            }
        }.flowOn(ioDispatcher)
    }

    /**
     * Sends the File object together with a type string. The success value is typed
     * HttpData<UpdateImageApi.Bean>, which sets it apart from the HttpData<Any> of the add, edit
     * and delete calls.
     */
    fun uploadFile(
        lifecycleOwner: LifecycleOwner,
        file: File,
        type: String,
    ): Flow<Result<HttpData<UpdateImageApi.Bean>>> {
        val request = EasyHttp.post(lifecycleOwner)
            .api(
                UpdateImageApi().apply {
                    setFile(file)
                    setType(type)
                }
            )
        // Success only when the server reports it; otherwise, or on any error, a failure is sent
        return channelFlow<Result<HttpData<UpdateImageApi.Bean>>> {
            try {
                // Like every other method, it collects failures into the Result instead of
                // throwing, so a collector only has to check isSuccess or isFailure.
                val data = request.execute(object : ResponseClass<HttpData<UpdateImageApi.Bean>>() {})
                if (data != null && data.isRequestSucceed()) {
                    send(Result.success(data))
                } else {
                    send(Result.failure(Throwable(data?.getMessage())))
                }
            } catch (e: Throwable) {
                send(Result.failure(e))
            }
        }.flowOn(ioDispatcher)
    }
}
