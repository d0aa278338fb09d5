/*
 * Row for call messages from the other side. It inflates the call layout and draws a top-left
 * arrow bubble that may use custom colours. It also shows the formatted call duration and fills
 * the avatar, name and avatar frame, taking the avatar and name from the matching AI entry.
 */
package chat.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldavex.ai.bean.ChatGroupAiBean
import com.peldavex.ai.extendedfunction.toLongOrDefault
import com.peldavex.ai.util.TimeUtils
import com.tencent.bugly.crashreport.CrashReport
import model.ChatMessage
import image.ImageLoader
import com.peldavex.ai.R

class CallOtherViewHolder(itemView: View) :
    BaseMessageViewHolder(itemView) {

    companion object {
        /**
         * Inflates with attachToRoot false, so the RecyclerView attaches the row itself.
         */
        fun create(parent: ViewGroup): CallOtherViewHolder {
            return CallOtherViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_messages_call_other_item,parent,false))
        }
    }

    val durationText by lazy {
        itemView.findViewById<TextView>(R.id.tvCallDuration)
    }

    private val nameText by lazy {
        itemView.findViewById<TextView>(R.id.tvNameMsg)
    }

    @SuppressLint("SetTextI18n")
    override fun bindContent(msg: ChatMessage, viewHolder: BaseMessageViewHolder, position: Int) {
        // Messages that are not CallMessage are ignored, leaving the row unchanged.
        val item = msg as? ChatMessage.CallMessage ?: return
        // Custom colours only apply while isSelf is false, so updateSelf must have run before
        // this.
        setArrowDrawable(isTopLeftArrow = true, isUserCustom = true)

        // If parsing or formatting the duration throws, the error is reported to Bugly and the raw
        // duration string is shown with a suffix appended.
        try {
            durationText?.text = TimeUtils.formatDuration(item.duration.toLongOrDefault())
        }catch (e:Exception){
            CrashReport.postCatchedException(e)
            durationText?.text = item.duration + "\u2032\u2032"
        }
    }


    override fun loadAvatar(url: String?) {
        ImageLoader.loadAvatar(context, avatar, url)
    }

    override fun setName(nickName: String?) {
        nameText?.text = nickName
    }


    override fun bindAiInfo(item: ChatMessage, aiList: List<ChatGroupAiBean>?) {
        // Only a CallMessage with a non-empty aiId that matches an entry in aiList updates the
        // avatar and name. Other message types leave both unchanged.
        val callMsg = item as? ChatMessage.CallMessage
        callMsg?.let {
            if (!aiList.isNullOrEmpty() && it.aiId.isNotEmpty()) {
                aiList.find { b -> b.aiId == it.aiId }
                    ?.let { ai ->
                        loadAvatar(ai.avatar)
                        setName(ai.nickname)
                    }
            }
        }
    }

    override fun loadAvatarFrame(url: String?) {
        // A null or empty url hides the frame. Any other url shows the frame and loads it.
        avatarFrame?.let { imageView ->
            if (url.isNullOrEmpty()) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                ImageLoader.loadAvatarFrame(context, imageView, url)
            }
        }
    }






}
