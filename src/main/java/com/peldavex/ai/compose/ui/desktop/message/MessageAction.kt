/*
 * Defines the actions that DesktopMessageViewModel handles and the state it exposes.
 */
package com.peldavex.ai.compose.ui.desktop.message

import com.peldavex.ai.http.api.ForumChatNoticeApi

/** What the messages screen asks its view model for. */
sealed class MessageAction {
    object Load : MessageAction()
    object Refresh : MessageAction()
    object LoadMore : MessageAction()
    data class Top(val id: String) : MessageAction()
    data class UnTop(val id: String) : MessageAction()
    data class Delete(val id: String) : MessageAction()
}

/**
 * hasMore starts false, so no footer or LoadMore appears until a load finds that count exceeds the
 * rows held.
 */
data class MessageState(
    val list: List<ForumChatNoticeApi.Data> = emptyList(),
    val loading: Boolean = false,
    val hasMore: Boolean = false,
)
