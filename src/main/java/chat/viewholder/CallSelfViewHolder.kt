/*
 * Binds a call message sent by the user into a chat row. The factory inflates the row layout, and
 * bindContent shows the call duration in the user's own bubble. The avatar and name overrides fill
 * in that bubble's header views.
 */
package chat.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldavex.ai.R
import com.peldavex.ai.extendedfunction.toLongOrDefault
import com.peldavex.ai.util.TimeUtils
import com.tencent.bugly.crashreport.CrashReport
import image.ImageLoader
import model.ChatMessage

/**
 * 通话类型的消息
 */
class CallSelfViewHolder(itemView: View) :
    BaseMessageViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): CallSelfViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.chat_messages_call_self_item, parent, false)
            return CallSelfViewHolder(view)
        }
    }

    private val nameView: TextView? by lazy { itemView.findViewById(R.id.tvNameMsg) }
    private val durationView: TextView? by lazy { itemView.findViewById(R.id.tvCallDuration) }


    @SuppressLint("SetTextI18n")
    override fun bindContent(item: ChatMessage, holder: BaseMessageViewHolder, position: Int) {
        // Any other message type returns before binding, so a reused row keeps the values from its
        // previous bind.
        val message = item as? ChatMessage.CallMessage ?: return
        // The user's own bubble, its arrow on the right.
        setArrowDrawable(false)

        // The duration string is converted by toLongOrDefault and then formatted by TimeUtils.
        try {
            durationView?.let {
                it.text = TimeUtils.formatDuration(message.duration.toLongOrDefault())
            }
        } catch (e: Exception) {
            // If conversion or formatting throws, the exception is reported to the crash service,
            // and the raw duration is shown with a double prime mark appended.
            CrashReport.postCatchedException(e)
            durationView?.text = message.duration.toString() + "′′"
        }

    }


    override fun loadSelfAvatar(url: String?) {
        ImageLoader.loadAvatar(context, avatar, url)
    }

    override fun setSelfName(name: String?) {
        nameView?.text = name
    }

}
