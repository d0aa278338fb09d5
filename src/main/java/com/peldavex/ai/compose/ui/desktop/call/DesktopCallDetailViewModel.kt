/*
 * Keeps one AI's card, its call records and the call switch in a single state flow that dispatch
 * drives. load fills the flow from two requests run one after the other. toggle moves the switch
 * at once and puts it back if saving fails.
 */
package com.peldavex.ai.compose.ui.desktop.call

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import com.peldavex.ai.compose.ui.desktop.call.DesktopCallDetailContract.DesktopCallDetailAction
import com.peldavex.ai.compose.ui.desktop.call.DesktopCallDetailContract.DesktopCallDetailState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The AI's card and its call records; the "AI may call me" switch is saved on the server. */
class DesktopCallDetailViewModel(private val owner: LifecycleOwner, private val aiId: String?) : ViewModel() {

    private val repository = DesktopCallDetailRepository()
    private val _state = MutableStateFlow(DesktopCallDetailState())
    val state: StateFlow<DesktopCallDetailState> = _state.asStateFlow()

    fun dispatch(action: DesktopCallDetailAction) {
        when (action) {
            DesktopCallDetailAction.Load, DesktopCallDetailAction.Refresh -> load()
            is DesktopCallDetailAction.VoiceToggle -> toggle(action.enable)
        }
    }

    /**
     * Load and Refresh both come here. Loading is raised and error cleared first, so a retry
     * starts with no message.
     */
    private fun load() = viewModelScope.launch {
        _state.update { it.copy(loading = true, error = null) }
        val detail = repository.fetchDetail(owner, aiId)
        val records = repository.fetchAllRecords(owner, aiId)
        _state.update {
            // A failed request keeps the value already shown. activeCallStatus "1" turns the
            // switch on, any other value turns it off, and a missing card leaves it as it was.
            // Only the card's failure sets error, to its message or to an empty string; a failed
            // records request sets no error.
            it.copy(
                loading = false,
                info = detail.getOrNull() ?: it.info,
                activeCall = detail.getOrNull()?.activeCallStatus?.let { s -> s == "1" } ?: it.activeCall,
                records = records.getOrNull() ?: it.records,
                error = detail.exceptionOrNull()?.let { e -> e.message.orEmpty() }
            )
        }
    }

    private fun toggle(enable: Boolean) = viewModelScope.launch {
        // The switch moves before the request returns. A false result sets it to the opposite of
        // enable and shows a toast; for example, enable = true goes back to false.
        _state.update { it.copy(activeCall = enable) }
        if (!repository.setActiveCallStatus(owner, aiId, enable)) {
            _state.update { it.copy(activeCall = !enable) }
            Toaster.show(R.string.desktop_save_failed)
        }
    }
}
