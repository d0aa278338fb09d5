/*
 * Binds a user text message row: the edited text if present, otherwise the original, with a tap
 * that dispatches ItemClick carrying the message and position, and a long press that opens the
 * edit popup. setStreamingText sets the shown text directly.
 */
package chat.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldavex.ai.R
import event.ChatEvent
import model.ChatMessage

/**
 * 文本消息（用户自己的）：点按改写，长按原地编辑。
 */
class TextViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): TextViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_messages_text_item, parent, false)
            return TextViewHolder(view)
        }
    }

    val contentView: TextView? by lazy { itemView.findViewById(R.id.tvContentMsg) }

    override fun bindContent(msg: ChatMessage, viewHolder: BaseMessageViewHolder, position: Int) {
        setArrowDrawable(false)
        contentView?.text = msg.editedText ?: ChatMessage.originalText(msg)
        contentView?.setOnClickListener { dispatchEvent(ChatEvent.ItemClick(msg, position)) }
        contentView?.setOnLongClickListener {
            showPopup(msg, contentView, position, viewHolder)
            // Returning true consumes the long press, so the tap listener does not also fire.
            true
        }
    }

    /** The streamed text of a reply. */
    override fun setStreamingText(text: String?) {
        contentView?.text = text
    }
}
