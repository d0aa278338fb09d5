/*
 * Binds a system notice into a chat row by showing the message text in a single text view. No
 * avatar or name hooks are overridden.
 */
package chat.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldavex.ai.R
import model.ChatMessage

/**
 *系统通知
 */
class NoticeViewHolder(itemView: View) :
    BaseMessageViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): NoticeViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.chat_messages_notice_item, parent, false)
            return NoticeViewHolder(view)
        }
    }


    private val contentView: TextView? by lazy { itemView.findViewById(R.id.tvContentMsg) }


    override fun bindContent(item: ChatMessage, holder: BaseMessageViewHolder, position: Int) {
        // This is not a safe cast, so any other message type throws ClassCastException.
        val message = item as ChatMessage.SystemMessage
        contentView?.text = message.text
    }
}
