package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.peldavex.ai.sse.MsgData

/**
 * Exports the whole chat record of one conversation, at "chat/exportRecord"; the answer is kept as
 * a backup and can later be sent back to "chat/importRecord".
 */
class ChatExportRecordApi : IRequestApi {
    private var id: String? = null

    fun setId(id: String?): ChatExportRecordApi {
        this.id = id; return this
    }

    override fun getApi(): String = "chat/exportRecord"

    data class Bean(
        var ai_id: String? = null,
        var title: String? = null,
        /** Export time, in seconds. */
        var time: Long? = null,
        var list: List<MsgData>? = null,
    )
}
