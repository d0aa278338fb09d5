package com.peldavex.ai.bean

/**
 * The user's own chat bubble colours (ARGB ints); null falls back to the theme's.
 */
data class ChatBubbleCustomBean(
    val bubbleBgColor: Int? = null,
    val bubbleBgColorSelf: Int? = null,
    val bubbleBorderColor: Int? = null,
    val bubbleBorderColorSelf: Int? = null,
)
