package com.peldavex.ai.bean

import android.content.Context
import androidx.core.content.ContextCompat
import com.peldavex.ai.R

/**
 * The user's own chat bubble colours (ARGB ints); null falls back to the theme's.
 */
data class ChatBubbleCustomBean(
    val bubbleBgColor: Int? = null,
    val bubbleBgColorSelf: Int? = null,
    val bubbleBorderColor: Int? = null,
    val bubbleBorderColorSelf: Int? = null,
) {
    companion object {
        /** The theme's bubble colours, used while the user has chosen none. */
        fun createDefault(context: Context) = ChatBubbleCustomBean(
            bubbleBgColor = ContextCompat.getColor(context, R.color.chat_bubble_other),
            bubbleBgColorSelf = ContextCompat.getColor(context, R.color.chat_bubble_self),
        )
    }
}
