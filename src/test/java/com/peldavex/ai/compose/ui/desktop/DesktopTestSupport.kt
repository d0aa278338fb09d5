package com.peldavex.ai.compose.ui.desktop

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/** How long a test waits for the stand-in's answers to show (two CPU cores are shared by many builds). */
const val WAIT = 30_000L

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
