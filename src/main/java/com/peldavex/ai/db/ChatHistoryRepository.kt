package com.peldavex.ai.db

/**
 * The chat history backups kept on this device, one set per user: loadHistory chooses the signed-in user's.
 */
object ChatHistoryRepository {

    @Volatile
    var userId: String = ""
        private set

    fun loadHistory(userId: String) {
        this.userId = userId
    }
}
