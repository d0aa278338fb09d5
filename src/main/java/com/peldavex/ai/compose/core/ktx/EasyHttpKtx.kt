/*
 * Runs a blocking HttpRequest inside a flow on the given dispatcher, IO by default, and emits a
 * single Result built from the parsed HttpData body.
 */
package com.peldavex.ai.compose.core.ktx

import com.peldavex.ai.http.model.HttpData
import com.hjq.http.model.ResponseClass
import com.hjq.http.request.HttpRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn

inline fun <reified T : HttpData<*>> HttpRequest<*>.executeFlow(
    dispatcher: CoroutineDispatcher = Dispatchers.IO
): Flow<Result<T>> = channelFlow {
    try {
        val response = execute(object : ResponseClass<T>() {})
        if (response?.isRequestSuccess() == true) {
            send(Result.success(response))
        } else {
            // A null body and a body reporting failure both end up here; with a null body the
            // failure message is null.
            send(Result.failure(Throwable(response?.getMessage())))
        }
    } catch (e : Throwable) {
        send(Result.failure(e))
    }
}.flowOn(dispatcher)
