package com.peldavex.ai.bean

/**
 * An image of an AI being created, kept as a draft.
 */
data class FullImageDialogInfoBean(
    val url: String? = null,
)
