package bubble

/**
 * The chat bubble colours the theme defines: the AI's bubbles and the user's own.
 */
enum class BubbleColorKey {
    CHAT_MESSAGE_BUBBLE_OTHER,
    CHAT_MESSAGE_BUBBLE_SELF,
}
