/*
 * Binds an image message into a chat row. The image view is first resized from the message's width
 * and height, and then either the local or the remote picture is loaded with rounded corners.
 * Tapping the image dispatches an image-click event that carries the chosen address and the row
 * position. The read-status text is updated from the message status at the start of each bind.
 */
package chat.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peldavex.ai.R
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import event.ChatEvent
import image.ImageLoader
import capture.ViewBitmapCapture
import model.ChatMessage
import constant.MessageStatus
import runtime.AppRuntime

/**
 * 图片消息的类型
 */
class ImageViewHolder(itemView: View) :
    BaseMessageViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): ImageViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_messages_image_item, parent, false)
            return ImageViewHolder(view)
        }
    }

    private val nameView: TextView? by lazy { itemView.findViewById(R.id.tvNameMsg) }

    val imageView: ImageView? by lazy { itemView.findViewById(R.id.ivContentImage) }

    override fun bindContent(item: ChatMessage, holder: BaseMessageViewHolder, position: Int) {
        // This cast is not a safe cast, so any non-image message that reaches this holder throws
        // ClassCastException.
        val message = item as ChatMessage.ImageMessage
        updateReadStatus(message)
        val params = resizeLayoutParams(imageView?.layoutParams, message.width, message.height)
        imageView?.layoutParams = params

        // Both checks must pass. A valid local path without the READ_MEDIA_IMAGES permission still
        // falls back to remoteUrl.
        val showURL = if (ViewBitmapCapture.isValidPath(message.localUrl) && XXPermissions.isGranted(AppRuntime.instance.context, Permission.READ_MEDIA_IMAGES)) {
            message.localUrl
        } else {
            message.remoteUrl
        }
        ImageLoader.loadRound(
            imageView?.context,
            imageView, showURL,
            imageView?.context?.resources?.getDimension(R.dimen.dp_8)?.toInt() ?: 8
        )
        // The listener captures the showURL and position of this bind, so a tap reports the same
        // address that was loaded.
        imageView?.setOnClickListener { dispatchEvent(ChatEvent.ImageClick(showURL, position)) }
    }

    override fun loadSelfAvatar(url: String?) {
        ImageLoader.loadAvatar(context, avatar, url)
    }

    override fun setSelfName(name: String?) {
        nameView?.text = name
    }

    fun updateReadStatus(message: ChatMessage.ImageMessage) {
        // Only PENDING shows the unread string. Every other status value shows the read string.
        when (message.status) {
            MessageStatus.PENDING -> {
                readStatusText?.text = context.getString(R.string.chat_un_read)
            }

            else -> {
                readStatusText?.text = context.getString(R.string.chat_read)
            }
        }
    }
}
