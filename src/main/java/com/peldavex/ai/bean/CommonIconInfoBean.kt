package com.peldavex.ai.bean

/**
 * @Description:通用Icon文本数据类
 */
data class CommonIconInfoBean(
    var icon: Int?,
    var title: String?
)
