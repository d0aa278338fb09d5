/*
 * Fills contacts and recent calls in two steps that write the same state flow. Init shows the
 * lists saved on the device. LoadData or Refresh then asks the server and replaces each list that
 * comes back. The server step waits for the cache job before it writes anything.
 */
package com.peldavex.ai.compose.ui.desktop.call

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hjq.toast.Toaster
import com.peldavex.ai.compose.ui.desktop.call.DesktopCallContract.Event
import com.peldavex.ai.compose.ui.desktop.call.DesktopCallContract.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Contacts and recent calls: first the device's copy, then the server's. */
class DesktopCallViewModel(private val owner: LifecycleOwner) : ViewModel() {

    private val repository = DesktopCallRepository()
    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()
    /**
     * Only Init sets this. If Init was never sent, it stays null and the join is skipped, so
     * loading goes straight to the server.
     */
    private var initJob: Job? = null

    fun sendEvent(event: Event) {
        when (event) {
            Event.Init -> initJob = viewModelScope.launch {
                DesktopCallRepository.loadCacheFromDb()
                _state.update {
                    it.copy(contacts = DesktopCallRepository.cachedContacts, records = DesktopCallRepository.cachedRecords)
                }
            }
            Event.LoadData, Event.Refresh -> viewModelScope.launch {
                // The device's copy is shown first, so the server's answer is never overwritten by it.
                initJob?.join()
                _state.update { it.copy(loading = true) }
                // The two lists are fetched one after the other. Only a contacts failure raises a
                // toast, and a list that fails keeps the rows already shown.
                val contacts = repository.fetchAllContacts(owner)
                val records = repository.fetchAllRecentCalls(owner)
                contacts.exceptionOrNull()?.let { Toaster.show(it.message) }
                _state.update {
                    it.copy(
                        contacts = contacts.getOrNull() ?: it.contacts,
                        records = records.getOrNull() ?: it.records,
                        loading = false
                    )
                }
            }
        }
    }
}
