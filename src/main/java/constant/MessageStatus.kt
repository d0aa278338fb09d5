package constant

/**
 * Where a chat message stands: SENT once the server has it, PENDING while the other side has not
 * read it, STREAMING while a reply still arrives, FAILED when sending failed, RETRYING while it is
 * sent again (or rewritten).
 */
enum class MessageStatus {
    SENT,
    PENDING,
    STREAMING,
    FAILED,
    RETRYING,
}
