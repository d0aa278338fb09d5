/*
 * Models one chat row as a sealed hierarchy: every subtype carries id, aiId, timestamp, status and
 * type, plus fields for its own kind of content. The flags isMultiSelect and hasMore, and
 * editedText, live on the base class outside the data-class constructors. They therefore take no
 * part in a subtype's equals, hashCode or toString, and a copy() starts them again at their
 * defaults. Editing goes through updateText, which compares the new text with originalText from
 * the companion, so editedText holds a value only while it differs from the message's own text.
 */
package model

import com.peldavex.ai.http.api.ChatGetRecordApi
import constant.MessageStatus
import constant.MessageType

/**
 * One row of a chat: the common fields of every message and one subtype per kind of content.
 */
sealed class ChatMessage {
    abstract val id: String
    /**
     * CallMessage and TransferMessage must be given their type; every other subtype has a default,
     * so the same subtype can come with different types.
     */
    abstract val type: MessageType
    abstract val status: MessageStatus
    abstract val timestamp: Long
    abstract val aiId: String

    /** Shown with a check box while the chat is in multi-select mode. */
    var isMultiSelect: Boolean = false

    /** Older records remain on the server before this one. */
    var hasMore: Boolean = false

    /** Text being edited in place; null shows the message's own text. */
    var editedText: String? = null
        /**
         * Only updateText writes this, so the rule "null when equal to the own text" holds for
         * every message.
         */
        private set

    /**
     * A null text clears the edit for every subtype, because originalText never makes null count
     * as a real text.
     */
    fun updateText(text: String?) {
        // Example: for a TextMessage with content "hi", updateText("hi") stores null and
        // updateText("hey") stores "hey". For an ImageMessage, originalText is null, so any
        // non-null text is kept.
        editedText = if (text == originalText(this)) null else text
    }

    data class TextMessage(
        override val id: String,
        val senderId: String,
        val content: String,
        override val aiId: String,
        override val timestamp: Long,
        override val status: MessageStatus = MessageStatus.SENT,
        override val type: MessageType = MessageType.TEXT,
    ) : ChatMessage()

    data class ImageMessage(
        override val id: String,
        override val aiId: String,
        val localUrl: String?,
        val remoteUrl: String?,
        val width: Int,
        val height: Int,
        override val timestamp: Long,
        override val status: MessageStatus = MessageStatus.SENT,
        override val type: MessageType = MessageType.IMAGE,
    ) : ChatMessage()

    /**
     * Holds no text or audio field of its own; its default type is AUDIO_AND_TEXT.
     */
    data class AudioMessage(
        override val id: String,
        override val aiId: String,
        override val timestamp: Long,
        override val status: MessageStatus = MessageStatus.SENT,
        override val type: MessageType = MessageType.AUDIO_AND_TEXT,
    ) : ChatMessage()

    /**
     * duration stays the server's string; nothing here parses it.
     */
    data class CallMessage(
        override val id: String,
        override val aiId: String,
        /** Seconds, as the server sends it. */
        val duration: String,
        override val timestamp: Long,
        override val type: MessageType,
        override val status: MessageStatus = MessageStatus.SENT,
    ) : ChatMessage()

    data class CardMessage(
        override val id: String,
        override val aiId: String,
        override val timestamp: Long,
        override val status: MessageStatus = MessageStatus.SENT,
        override val type: MessageType = MessageType.TEXT,
    ) : ChatMessage()

    data class TipMessage(
        override val id: String,
        override val aiId: String,
        override val timestamp: Long,
        override val status: MessageStatus = MessageStatus.SENT,
        override val type: MessageType = MessageType.TEXT,
    ) : ChatMessage()

    /**
     * This is the only subtype whose default status is STREAMING. thinking, searching, finished
     * and failed are separate flags, and nothing here keeps them consistent.
     */
    data class AiMessage(
        override val id: String,
        override val aiId: String,
        val content: String,
        val thinking: Boolean,
        val searching: Boolean,
        val finished: Boolean,
        val failed: Boolean,
        override val timestamp: Long,
        override val status: MessageStatus = MessageStatus.STREAMING,
        override val type: MessageType = MessageType.TEXT,
    ) : ChatMessage()

    data class SystemMessage(
        override val id: String,
        override val aiId: String,
        val text: String,
        override val timestamp: Long,
        override val status: MessageStatus = MessageStatus.SENT,
        override val type: MessageType = MessageType.NOTICE,
    ) : ChatMessage()

    data class ExtraMessage(
        override val id: String,
        override val aiId: String,
        override val timestamp: Long,
        override val status: MessageStatus = MessageStatus.SENT,
        override val type: MessageType = MessageType.TEXT,
    ) : ChatMessage()

    /**
     * transferData may be null, so code reading it must handle a transfer with only an amount.
     */
    data class TransferMessage(
        override val id: String,
        override val aiId: String,
        val amount: String,
        val transferData: ChatGetRecordApi.TransferData?,
        override val timestamp: Long,
        override val type: MessageType,
        override val status: MessageStatus = MessageStatus.SENT,
    ) : ChatMessage()

    /**
     * Only TextMessage, AiMessage and SystemMessage have an original text; every other subtype
     * gives null.
     */
    companion object {
        /** The message's own text, null for messages that have none. */
        fun originalText(msg: ChatMessage): String? = when (msg) {
            is TextMessage -> msg.content
            is AiMessage -> msg.content
            is SystemMessage -> msg.text
            else -> null
        }
    }
}
