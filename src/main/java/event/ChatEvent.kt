package event

import android.widget.TextView
import chat.viewholder.BaseMessageViewHolder
import model.ChatMessage

/**
 * What a chat row reports to the screen: a tap, an edit, a retry or a voice play.
 */
sealed class ChatEvent {
    data class EditText(
        val msg: ChatMessage,
        val position: Int,
        val textView: TextView,
        val viewHolder: BaseMessageViewHolder,
        val text: String,
    ) : ChatEvent()

    data class Retry(val msg: ChatMessage, val position: Int) : ChatEvent()

    data class ImageClick(val url: String?, val position: Int) : ChatEvent()

    data class ItemClick(val msg: ChatMessage, val position: Int) : ChatEvent()

    data class TransferClick(val msg: ChatMessage, val position: Int) : ChatEvent()

    data class PlayAudio(val msg: ChatMessage.TextMessage, val position: Int) : ChatEvent()
}
