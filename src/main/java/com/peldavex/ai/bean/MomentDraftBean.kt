package com.peldavex.ai.bean

/**
 * A moment not yet posted, kept as a draft.
 */
data class MomentDraftBean(
    val content: String? = null,
    val images: List<String>? = null,
)
