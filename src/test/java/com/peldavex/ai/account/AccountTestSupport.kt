package com.peldavex.ai.account

import android.app.Activity
import android.widget.EditText
import backend.BackendServer
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.signIn
import com.peldavex.ai.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Signs the seeded user "1" in as the app keeps a session, with the profile the tests give. */
fun signIn(backend: BackendServer, info: UserInfoApi.Bean = UserInfoApi.Bean(id = "1")): String =
    backend.signIn(info = info).also { AppCache.init() }

/** Builds and shows the screen [from] started last, which must be of class [screen]. */
fun <T : Activity> opened(from: Activity, screen: Class<T>): T {
    waitUntil { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == screen.name) { "started ${intent.component?.className}, not ${screen.name}" }
    return Robolectric.buildActivity(screen, intent).setup().get()
}

fun <V : android.view.View> Activity.view(id: Int): V = findViewById<V>(id)!!

fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)

fun Activity.tap(id: Int) = view<android.view.View>(id).performClick()

fun waitForToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast()?.toString() == text }
