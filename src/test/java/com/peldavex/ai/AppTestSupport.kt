package com.peldavex.ai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.KvStore
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * Starts the backend stand-in on a free port of this machine and points the app's server setting at it.
 * Robolectric's clock restarts with each test while the app's singletons live on, so each test's clock starts an
 * hour later than the one before: throttles recorded by an earlier test have then expired, as in a real run.
 */
private var testsStarted = 0L

fun startBackend(): BackendServer {
    ShadowSystemClock.advanceBy(Duration.ofHours(++testsStarted))
    return BackendServer.start(0).also { AppConfig.setServerUrl(it.url()) }
}

/** Runs the main looper until [condition] holds; requests are answered on other threads, so real time passes too. */
fun waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "not reached within $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Draws [view] into target/screens/[name].png. */
fun saveScreen(view: View, name: String): File {
    val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val dir = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }
    return File(dir, "$name.png").also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
}

/** Signs a seed user in (session only) with the profile [info] and returns its token. */
fun BackendServer.signIn(userId: String = "1", info: UserInfoApi.Bean = UserInfoApi.Bean(id = userId)): String {
    val token = issueToken(userId)
    KvStore.setToken(token)
    KvStore.saveUserInfo(info)
    return token
}

/** Asks the stand-in directly (as a user with [token]), to read its state; returns the answer's "data". */
fun BackendServer.ask(path: String, token: String?, vararg params: Pair<String, Any>): JsonElement {
    val body = FormBody.Builder().apply { params.forEach { add(it.first, it.second.toString()) } }.build()
    val request = Request.Builder().url(url() + path).post(body).apply { token?.let { header("token", it) } }.build()
    OkHttpClient().newCall(request).execute().use { response ->
        val answer = JsonParser.parseString(response.body!!.string()).asJsonObject
        check(answer.get("code").asInt == 200) { answer.toString() }
        return answer.get("data") ?: JsonNull.INSTANCE
    }
}
