package com.peldavex.ai.bean

/**
 * One subtitle of a voice call (an item of [CallMessageSubtitleBean.data]): who spoke, and whether the sentence is
 * final and being played.
 */
data class Data(
    val userId: String? = null,
    val text: String? = null,
    val isFinal: Boolean? = null,
    val isPlaying: Boolean? = null,
    val isSelf: Boolean? = null,
)
