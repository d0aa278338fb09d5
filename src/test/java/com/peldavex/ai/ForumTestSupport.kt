package com.peldavex.ai

import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.other.KvStore
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** Signs the seed user in (session only) and returns its token. */
fun BackendServer.signIn(userId: String = "1"): String {
    val token = issueToken(userId)
    KvStore.setToken(token)
    KvStore.saveUserInfo(UserInfoApi.Bean(id = userId))
    return token
}

/** Asks the stand-in directly (as a user with [token]), to read its state; returns the answer's "data". */
fun BackendServer.ask(path: String, token: String?, vararg params: Pair<String, Any>): JsonObject {
    val body = FormBody.Builder().apply { params.forEach { add(it.first, it.second.toString()) } }.build()
    val request = Request.Builder().url(url() + path).post(body).apply { token?.let { header("token", it) } }.build()
    OkHttpClient().newCall(request).execute().use { response ->
        val answer = JsonParser.parseString(response.body!!.string()).asJsonObject
        check(answer.get("code").asInt == 200) { answer.toString() }
        return answer.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }
}
