/*
 * Pushes a chat state's messages into the fragment's adapter on the main thread. Once the list is
 * applied, it scrolls the list and updates the refresh layout.
 */
package com.peldavex.ai.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChatFragmentStateLoader(
    private val fragment: ChatFragment,
    private val state: ChatState,
) {
    suspend fun load() {
        withContext(Dispatchers.Main) {
            fragment.adapter?.let { adapter ->
                adapter.submitList(state.messages.toList()) {
                    scrollAndRefreshList(state, fragment)
                }
            }
        }
    }

    companion object {
        fun scrollAndRefreshList(state: ChatState, fragment: ChatFragment) {
            if (state.shouldScrollToEnd) {
                fragment.scrollToEnd()
            }
            // An empty list skips both calls, and a last item whose hasMore is true also skips
            // them.
            fragment.adapter?.currentList?.lastOrNull()?.let {
                if (!it.hasMore) {
                    fragment.refreshLayout?.finishRefresh()
                    fragment.refreshLayout?.setEnableRefresh(false)
                }
            }
        }
    }
}
