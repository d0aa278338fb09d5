/*
 * Gives the colour resource for a bubble colour key: the other side's key maps to its colour and
 * the user's key to theirs.
 */
package bubble

import android.content.Context
import androidx.annotation.ColorRes
import com.peldavex.ai.R

/**
 * The colour resource of a chat bubble.
 */
object BubbleColorResolver {

    @ColorRes
    fun resolveColorRes(context: Context, key: BubbleColorKey, isSelf: Boolean): Int = when (key) {
        BubbleColorKey.CHAT_MESSAGE_BUBBLE_OTHER -> R.color.chat_bubble_other
        BubbleColorKey.CHAT_MESSAGE_BUBBLE_SELF -> R.color.chat_bubble_self
    }
}
