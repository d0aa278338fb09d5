/*
 * Holds one chat message with its ids, creation time, content, role, type, source, optional
 * transfer details and dimensions; every field has a default, so any can be omitted.
 */
package com.peldavex.ai.sse

import com.peldavex.ai.http.api.ChatGetRecordApi

/**
 * Generated equals and copy() cover all eleven fields, and copy() shares the same transfer object
 * rather than duplicating it.
 */
data class MsgData(
    var ai_id: String? = "0",
    var create_time: Long = 0,
    var create_user_id: String? = "0",
    var id: String? = "",
    var msg_content: String? = "",
    var role: String? = "",
    var type: String? = "",
    var source: String? = "",
    var transfer: ChatGetRecordApi.TransferData? = null,
    var width: Int = 0,
    var height: Int = 0,
)
