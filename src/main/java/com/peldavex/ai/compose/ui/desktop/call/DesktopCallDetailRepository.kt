/*
 * Wraps the HTTP requests behind the call-detail view for the AI identified by aiId. Each request
 * runs on the IO dispatcher and returns a Result or a Boolean instead of throwing. fetchAllRecords
 * calls fetchRecords page by page and merges the rows until a short or empty page or the record
 * cap stops it. Every request is bound to the given LifecycleOwner through EasyHttp, and caught
 * exceptions become failures.
 */
package com.peldavex.ai.compose.ui.desktop.call

import androidx.lifecycle.LifecycleOwner
import com.peldavex.ai.http.api.AiSetAiActiveCallStatusApi
import com.peldavex.ai.http.api.CallAiVoiceCallInfoApi
import com.peldavex.ai.http.api.VoiceCallRecordApi
import com.peldavex.ai.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.model.ResponseClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DesktopCallDetailRepository {

    /**
     * Succeeds only when the request succeeds and carries non-null data; otherwise the failure
     * holds the response message, which may be null.
     */
    suspend fun fetchDetail(
        lifecycleOwner: LifecycleOwner,
        aiId: String?
    ): Result<CallAiVoiceCallInfoApi.Bean> = withContext(Dispatchers.IO) {
        try {
            val api = CallAiVoiceCallInfoApi().apply { setAiId(aiId) }
            val response = EasyHttp.post(lifecycleOwner)
                .api(api)
                .execute(object : ResponseClass<HttpData<CallAiVoiceCallInfoApi.Bean>>() {})
            val data = response?.data
            if (response != null && response.isRequestSucceed && data != null) {
                Result.success(data)
            } else {
                Result.failure(Throwable(response?.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun fetchAllRecords(
        lifecycleOwner: LifecycleOwner,
        aiId: String?
    ): Result<List<VoiceCallRecordApi.Bean>> = withContext(Dispatchers.IO) {
        try {
            val list = mutableListOf<VoiceCallRecordApi.Bean>()
            var page = PAGE_START

            // Failures are read only through the Result, so the loop depends on fetchRecords never
            // throwing.
            while (true) {
                val result = fetchRecords(
                    lifecycleOwner = lifecycleOwner,
                    aiId = aiId,
                    page = page,
                    pageSize = PAGE_SIZE
                )
                // A failed later page yields no rows and ends the loop, so the rows already
                // gathered are still returned as a success.
                val rows = result.getOrNull().orEmpty()
                if (rows.isEmpty()) {
                    // Only a failure on the first page is reported; an empty first page is a success
                    if (page == PAGE_START) {
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            return@withContext Result.failure(error)
                        }
                    }
                    break
                }
                list += rows
                // With pages of 100, five full pages reach 500 and stop; a page of 37 rows ends it
                // early as the last page.
                if (list.size >= MAX_RECORDS || rows.size < PAGE_SIZE) break
                page += 1
            }

            // Trims the list to 500 if a page returns more rows than requested.
            Result.success(list.take(MAX_RECORDS))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun fetchRecords(
        lifecycleOwner: LifecycleOwner,
        aiId: String?,
        page: Int = PAGE_START,
        pageSize: Int = PAGE_SIZE
    ): Result<List<VoiceCallRecordApi.Bean>> = withContext(Dispatchers.IO) {
        try {
            val api = VoiceCallRecordApi().apply {
                setAiId(aiId)
                setPage(page)
                setPageSize(pageSize)
            }
            val response = EasyHttp.post(lifecycleOwner)
                .api(api)
                .execute(object : ResponseClass<HttpData<List<VoiceCallRecordApi.Bean>>>() {})
            if (response != null && response.isRequestSucceed) {
                // A successful response with null data counts as an empty page, which ends paging
                // in fetchAllRecords.
                Result.success(response.data.orEmpty())
            } else {
                Result.failure(Throwable(response?.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun setActiveCallStatus(
        lifecycleOwner: LifecycleOwner,
        aiId: String?,
        enable: Boolean
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            val api = AiSetAiActiveCallStatusApi().apply {
                setId(aiId)
                // The flag is sent as the string "1" or "0", not as a boolean.
                setActiveCallStatus(if (enable) "1" else "0")
            }
            val response = EasyHttp.post(lifecycleOwner)
                .api(api)
                .execute(object : ResponseClass<HttpData<Any>>() {})
            // True only for a non-null, successful response; any exception gives false.
            response != null && response.isRequestSucceed
        } catch (_: Exception) {
            false
        }
    }

    companion object {
        /**
         * The server counts pages from 1.
         */
        private const val PAGE_START = 1
        private const val PAGE_SIZE = 100
        private const val MAX_RECORDS = 500
    }
}
