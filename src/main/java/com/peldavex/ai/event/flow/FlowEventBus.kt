package com.peldavex.ai.event.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.peldavex.ai.event.AppEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * The app's event bus on coroutine flows: plain events reach those collecting now, sticky events are also
 * replayed to later collectors; observers collect while their lifecycle is at least the given state.
 */
object FlowEventBus {

    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 64)
    private val sticky = MutableSharedFlow<Any>(replay = 64, extraBufferCapacity = 64)

    val allEvents: SharedFlow<Any> = events

    /** Sticky events, the earlier ones first. */
    val stickyEvents: Flow<Any> = sticky

    val keyValue = KeyValueEvents()

    fun post(event: Any) {
        events.tryEmit(event)
    }

    fun postSticky(event: Any) {
        sticky.tryEmit(event)
        events.tryEmit(event)
    }

    inline fun <reified T> observeEvent(owner: LifecycleOwner, state: Lifecycle.State, crossinline block: (T) -> Unit) {
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(state) {
                allEvents.filterIsInstance<T>().collect { block(it) }
            }
        }
    }

    fun observeKeyValueEvents(owner: LifecycleOwner, state: Lifecycle.State, block: (AppEvent.KeyValueEvent) -> Unit) {
        observeEvent<AppEvent.KeyValueEvent>(owner, state) { block(it) }
    }

    class KeyValueEvents {
        /** Collects while [scope] lives, in any lifecycle state from [state] on (a lifecycle scope ends when destroyed). */
        fun collectOnAny(scope: CoroutineScope, state: Lifecycle.State, block: (AppEvent.KeyValueEvent) -> Unit) {
            scope.launch {
                allEvents.filterIsInstance<AppEvent.KeyValueEvent>().collect { block(it) }
            }
        }
    }
}
