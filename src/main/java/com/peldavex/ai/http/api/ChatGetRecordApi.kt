package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.sse.MsgData
import java.io.Serializable

/**
 * One page of the chat record with an AI, at "chat/getRecord": page 1 holds the newest messages,
 * each page oldest first; the answer also names the conversation.
 */
class ChatGetRecordApi : IRequestApi {
    private var ai_id: String? = null
    private var page: Int? = null
    private var page_size: Int? = null

    fun setAiId(aiId: String?): ChatGetRecordApi {
        this.ai_id = aiId; return this
    }

    fun setPage(page: Int?): ChatGetRecordApi {
        this.page = page; return this
    }

    fun setPageSize(pageSize: Int?): ChatGetRecordApi {
        this.page_size = pageSize; return this
    }

    override fun getApi(): String = "chat/getRecord"

    data class Bean(
        var info: ChatInfoBean? = null,
        var data_list: List<MsgData>? = null,
        var count: Int = 0,
    )

    /**
     * A transfer message: type 1 when the user sent it; status 1 waiting, 2 received, 3 refunded.
     */
    data class TransferData(
        var amount: String? = null,
        var remark: String? = null,
        var type: Int = 0,
        var status: Int = 0,
    ) : Serializable
}
