package com.peldavex.ai.other

import com.peldavex.ai.util.KvManager

/**
 * Keeps the ids of the forum chats whose close notice has not reached the server yet.
 */
object ForumNoticeStore {

    private const val KEY = "kv_forum_notice_pending"

    fun pendingIds(): Set<String> =
        KvManager.instance.getOrDefault(KEY, "").split(",").filter { it.isNotEmpty() }.toSet()

    fun savePendingIds(ids: Set<String>) {
        KvManager.instance.putForSync(KEY, ids.joinToString(","))
    }
}
