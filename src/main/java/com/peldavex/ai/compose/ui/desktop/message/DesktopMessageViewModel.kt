/*
 * Holds the chat rows in one state flow and remembers, in page, the last page the server returned.
 * Each fetch either replaces the rows, for page 1, or appends them. Every emission of the
 * request's flow is handled as a success or a failure.
 */
package com.peldavex.ai.compose.ui.desktop.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hjq.toast.Toaster
import com.peldavex.ai.app.AppActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The user's chats, a page of 20 at a time; top, untop and delete reload the list from the server. */
class DesktopMessageViewModel(private val activity: AppActivity) : ViewModel() {

    private val repository = DesktopMessageRepository()
    private val _state = MutableStateFlow(MessageState())
    val state: StateFlow<MessageState> = _state.asStateFlow()
    private var page = 1

    fun dispatch(action: MessageAction) {
        when (action) {
            MessageAction.Load, MessageAction.Refresh -> load(1)
            // LoadMore is ignored while a request runs or when no pages remain, so the screen's
            // repeated footer effect does not ask for the same page twice.
            MessageAction.LoadMore -> if (!_state.value.loading && _state.value.hasMore) load(page + 1)
            is MessageAction.Top -> change { repository.topChat(activity, action.id) }
            is MessageAction.UnTop -> change { repository.unTopChat(activity, action.id) }
            is MessageAction.Delete -> change { repository.deleteChat(activity, action.id) }
        }
    }

    /**
     * The parameter shadows the field, so the field is set through this@DesktopMessageViewModel
     * and only on success. A failed page leaves it unchanged, so the next LoadMore asks for that
     * page again.
     */
    private fun load(page: Int) = viewModelScope.launch {
        _state.update { it.copy(loading = true) }
        repository.fetchMessages(activity, page, PAGE_SIZE).collect { result ->
            result.onSuccess { data ->
                this@DesktopMessageViewModel.page = page
                val rows = data.data?.dataList.orEmpty()
                _state.update {
                    // hasMore stays true while fewer rows are held than count and the last page
                    // was not empty. With count 45, pages bring the total to 20, 40 and then 45
                    // rows, and the third ends paging. A missing count is treated as 0.
                    val list = if (page == 1) rows else it.list + rows
                    it.copy(list = list, loading = false, hasMore = list.size < (data.data?.count ?: 0) && rows.isNotEmpty())
                }
            }.onFailure { e ->
                Toaster.show(e.message)
                _state.update { it.copy(loading = false) }
            }
        }
    }

    private fun change(request: suspend () -> Result<Unit>) = viewModelScope.launch {
        // A successful change reloads from page 1, which replaces the list and resets page.
        request().onSuccess { load(1) }.onFailure { Toaster.show(it.message) }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
