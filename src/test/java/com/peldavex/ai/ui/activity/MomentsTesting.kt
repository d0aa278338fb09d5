package com.peldavex.ai.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.peldavex.ai.R
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.signIn
import com.peldavex.ai.waitUntil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Signs the user in as the app keeps a session and returns the token. */
fun signIn(backend: BackendServer, userId: String): String =
    backend.signIn(userId, UserInfoApi.Bean(id = userId, nickname = backend.user(userId).get("nickname").asString))

/** Another client of the stand-in: posts a form as the user of [token] and returns the answer. */
fun call(backend: BackendServer, token: String, path: String, vararg params: Pair<String, Any>): JsonObject {
    val body = FormBody.Builder().apply { params.forEach { add(it.first, it.second.toString()) } }.build()
    val request = Request.Builder().url(backend.url() + path).header("token", token).post(body).build()
    OkHttpClient().newCall(request).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
}

/** The activities a test opened; the app's singletons (event bus) outlive a test, its screens must not. */
val openActivities = ArrayList<ActivityController<out Activity>>()

fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).also { openActivities.add(it) }.setup().get()

/** A plain activity to start screens from, as their callers do. */
fun host(): Activity = open(Activity::class.java)

/** Builds the activity that [from] started last, as the system would. */
inline fun <reified T : Activity> started(from: Activity): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(T::class.java.name, intent.component?.className)
    return open(T::class.java, intent)
}

fun closeActivities() {
    openActivities.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    openActivities.clear()
}

fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

fun View.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

/** The texts of the comment lines of a feed row. */
fun View.comments(): List<String> {
    val list = findViewById<RecyclerView>(R.id.rvComment)!!
    return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
}

/** Taps the like / comment popup item with [id]. */
fun tapPopup(id: Int) {
    shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).latestPopupWindow.contentView.findViewById<View>(id)!!.performClick()
}

/** The view of the dialog fragment shown under [tag], once it is there. */
fun FragmentActivity.dialogView(tag: String): View {
    waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
    return supportFragmentManager.findFragmentByTag(tag)!!.requireView()
}
