/*
 * Immutable audit-failure record in which every field except timestamp may be null.
 */
package com.peldavex.ai.bean

data class CallAuditFailedBean(
    val text: String?,              // 违规文本内容
    val timestamp: Long,            // 时间戳
    val roomId: String?,            // 房间ID
    val aiId: String?
)
