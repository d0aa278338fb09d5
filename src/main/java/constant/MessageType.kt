package constant

/**
 * The row a chat message is shown in; ChatAdapter uses the ordinal as the view type.
 */
enum class MessageType {
    TEXT,
    AUDIO_AND_TEXT,
    IMAGE,
    CALL_SELF,
    CALL_OTHER,
    TRANSFER_SELF,
    TRANSFER_OTHER,
    NOTICE,
}
