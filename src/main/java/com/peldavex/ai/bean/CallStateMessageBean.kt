package com.peldavex.ai.bean

/**
 * @Description: 通话状态消息数据类
 */
data class CallStateMessageBean(
    val state: String?, //连接状态
    val userId: String?, //连接用户ID
    val roundId: Int?   //连接轮次
)
