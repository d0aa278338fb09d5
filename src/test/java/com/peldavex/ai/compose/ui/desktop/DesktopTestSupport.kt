package com.peldavex.ai.compose.ui.desktop

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.other.KvStore
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/** How long a test waits for the stand-in's answers to show (two CPU cores are shared by many builds). */
const val WAIT = 30_000L

/** Signs in the seed's user "1" by its session. */
fun signIn(backend: BackendServer): String = backend.issueToken("1").also {
    KvStore.setToken(it)
    KvStore.saveUserInfo(UserInfoApi.Bean(id = "1"))
}

private val scenarios = mutableListOf<ActivityScenario<*>>()

/** Closes the screens the test launched, so none is left for the next test. */
fun closeScreens() {
    scenarios.forEach { runCatching { it.close() } }
    scenarios.clear()
}

/** The screen that [start] opens from a caller screen, launched with the intent it sent. */
fun <A : Activity> launchStarted(start: (Activity) -> Unit): Pair<ActivityScenario<A>, A> {
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(caller)
    val intent: Intent = shadowOf(caller).nextStartedActivity
    val scenario = ActivityScenario.launch<A>(intent).also { scenarios.add(it) }
    lateinit var activity: A
    scenario.onActivity { activity = it }
    return scenario to activity
}

/** Asks the stand-in directly (as user [token]) and returns the answer's data. */
fun ask(backend: BackendServer, token: String, path: String, vararg params: Pair<String, String>): JsonElement? {
    val body = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
    val request = Request.Builder().url(backend.url() + path).header("token", token).post(body).build()
    OkHttpClient().newCall(request).execute().use { response ->
        val answer = JsonParser.parseString(response.body!!.string()).asJsonObject
        check(answer.get("code").asInt == 200) { answer.toString() }
        return answer.get("data")
    }
}
