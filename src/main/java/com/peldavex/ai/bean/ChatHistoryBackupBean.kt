package com.peldavex.ai.bean

import com.peldavex.ai.db.ChatHistoryEntity

/**
 * 聊天记录备份数据类
 * @param id 主键ID
 * @param fileName 备份文件名
 * @param filePath 本地文件路径
 * @param fileSize 文件大小（字节）
 * @param backupTime 备份时间（时间戳）
 * @param aiId AI ID
 * @param recordCount 记录数量
 * @param isUploaded 是否已上传到服务器
 */
data class ChatHistoryBackupBean(
    val id: Long = 0,
    val fileName: String,
    val filePath: String,
    val fileSize: Long,
    val backupTime: Long,
    val aiId: String,
    val recordCount: Int,
    val isUploaded: Boolean = false,
    val sourceType: Int = 0, //0:本地 1:服务器
    val content: String? = null,
    var downloadProgress: Int=0 //下载进度
)

fun ChatHistoryEntity.toBackupBean() = ChatHistoryBackupBean(
    id = id,
    fileName = fileName,
    filePath = filePath,
    fileSize = fileSize,
    backupTime = time,
    aiId = aiId,
    recordCount = recordCount,
    sourceType = sourceType,
    content = content,
)
