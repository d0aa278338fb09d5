package com.peldavex.ai.chat

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Screens that care about each other's coming and going (the forum chat and the message list)
 * report their start and end here; [events] tells the listeners which activity came or went.
 */
object ActivityTracker {

    private val events = MutableSharedFlow<Activity>(extraBufferCapacity = 16)

    fun track(activity: Activity) {
        events.tryEmit(activity)
    }

    fun untrack(activity: Activity) {
        events.tryEmit(activity)
    }

    fun events(): Flow<Activity> = events
}
