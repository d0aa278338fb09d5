package com.peldavex.ai.chat

import com.peldavex.ai.bean.ChatInfoBean
import model.ChatMessage

/**
 * What the chat screen shows: the conversation, its messages, and whether the AI is typing.
 */
data class ChatState(
    val info: ChatInfoBean? = null,
    val messages: Collection<ChatMessage> = emptyList(),
    val shouldScrollToEnd: Boolean = false,
    val isTyping: Boolean = false,
    val loading: Boolean = false,
)
