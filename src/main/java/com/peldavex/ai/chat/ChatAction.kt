package com.peldavex.ai.chat

import model.ChatMessage

/**
 * What the chat screen asks of its view model.
 */
sealed class ChatAction {
    /** Shows the newest page of the conversation with this AI. */
    data class Load(val aiId: String?) : ChatAction()

    /** Adds the next older page in front. */
    object LoadMore : ChatAction()

    /** Sends a message: type "1" text, "2" image (an emoticon). */
    data class Send(val content: String, val msgType: String) : ChatAction()

    /** A call with this AI ended: its record is read again so the call row shows. */
    object StopCall : ChatAction()

    /** Drops a rewrite still running and puts its message back as it was. */
    object ResetRewrite : ChatAction()

    data class Rewrite(val message: ChatMessage, val content: String) : ChatAction()

    data class Delete(val messages: List<ChatMessage>) : ChatAction()
}
