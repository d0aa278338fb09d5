/*
 * Binds an AI text message row: the shown text, its tap and long-press actions, the voice button,
 * and the name and avatar. bindContent resets the voice state to stopped on each bind, and
 * showPlayback is then called from outside as playback moves through loading, playing and stopped.
 * The voice button dispatches PlayAudio only when the message is a TextMessage.
 */
package chat.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.peldavex.ai.R
import event.ChatEvent
import image.ImageLoader
import model.ChatMessage
import playback.PlaybackState

/**
 * AI 的文本消息，可朗读：语音按钮播放，点按改写，长按原地编辑。
 */
class AudioTextViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): AudioTextViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_messages_audio_text_item, parent, false)
            return AudioTextViewHolder(view)
        }
    }

    /**
     * Each view is looked up on first access and reused across binds.
     */
    private val nameView: TextView? by lazy { itemView.findViewById(R.id.tvNameMsg) }
    val contentView: TextView? by lazy { itemView.findViewById(R.id.tvContentMsg) }
    val voiceView: ImageView? by lazy { itemView.findViewById(R.id.ivVoiceMsg) }
    val voiceProgress: ProgressBar? by lazy { itemView.findViewById(R.id.pbVoiceMsg) }

    override fun bindContent(msg: ChatMessage, viewHolder: BaseMessageViewHolder, position: Int) {
        setArrowDrawable(true, isUserCustom = true)
        // An edited text is shown in place of the original when present.
        contentView?.text = msg.editedText ?: ChatMessage.originalText(msg)
        contentView?.setOnClickListener { dispatchEvent(ChatEvent.ItemClick(msg, position)) }
        contentView?.setOnLongClickListener {
            showPopup(msg, contentView, position, viewHolder)
            true
        }
        // Reset on each bind, because a reused holder may still show the state of the message it
        // held before.
        showPlayback(PlaybackState.Stopped)
        val text = msg as? ChatMessage.TextMessage
        // The cast is done once at bind; for other message types the button does nothing when
        // tapped.
        voiceView?.setOnClickListener { text?.let { dispatchEvent(ChatEvent.PlayAudio(it, position)) } }
    }

    /** Loading shows a spinner; while the voice plays the button is marked as playing. */
    fun showPlayback(state: PlaybackState) {
        voiceProgress?.visibility = if (state == PlaybackState.Loading) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift while the
        // spinner shows.
        voiceView?.visibility = if (state == PlaybackState.Loading) View.INVISIBLE else View.VISIBLE
        voiceView?.isSelected = state == PlaybackState.Playing
    }

    /** The streamed text of a reply. */
    override fun setStreamingText(text: String?) {
        contentView?.text = text
    }

    override fun setName(nickName: String?) {
        nameView?.text = nickName
    }

    override fun loadAvatar(url: String?) {
        ImageLoader.loadAvatar(context, avatar, url)
    }

    override fun loadAvatarFrame(url: String?) {
        // A null or empty url hides the frame and loads nothing.
        avatarFrame?.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!url.isNullOrEmpty()) {
            ImageLoader.loadAvatarFrame(context, avatarFrame, url)
        }
    }
}
