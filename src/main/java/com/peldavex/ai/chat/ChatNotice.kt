package com.peldavex.ai.chat

/**
 * A one-time message from the chat's view model: a failure to show, or a feature that needs
 * membership.
 */
sealed class ChatNotice {
    data class Toast(val text: String?) : ChatNotice()

    data class MemberPrompt(val text: String?) : ChatNotice()
}
