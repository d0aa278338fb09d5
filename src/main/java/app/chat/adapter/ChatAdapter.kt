/*
 * Shows a chat as a RecyclerView list of ChatMessage rows, with one view holder class per message
 * type and ListAdapter diffing each submitted list. The diff callback treats rows as the same when
 * type and id match, and decides whether content changed by checking fields per type. For an AI
 * message in STREAMING status it hands back only the new text, which the payload overload of
 * onBindViewHolder applies without a full rebind. Names, avatars, frame and bubble style are
 * shared mutable fields that every full bind reads, so changing them affects only rows bound
 * afterwards.
 */
package app.chat.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import chat.viewholder.AudioTextViewHolder
import chat.viewholder.BaseMessageViewHolder
import chat.viewholder.CallOtherViewHolder
import chat.viewholder.CallSelfViewHolder
import chat.viewholder.ImageViewHolder
import chat.viewholder.NoticeViewHolder
import chat.viewholder.TextViewHolder
import chat.viewholder.TransferOtherViewHolder
import chat.viewholder.TransferSelfViewHolder
import com.peldavex.ai.bean.ChatBubbleCustomBean
import com.peldavex.ai.bean.ChatGroupAiBean
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.other.SelectableAdapterHelper
import constant.MessageStatus
import constant.MessageType
import event.ChatEvent
import model.ChatMessage

/**
 * 聊天列表的 Adapter。
 * 支持多种消息类型的 ViewType 复用与 DiffUtil 增量刷新。
 */
class ChatAdapter : ListAdapter<ChatMessage, BaseMessageViewHolder>(MessageDiffCallback) {

    companion object {
        /**
         * DiffUtil 回调。
         * - areItemsTheSame：判断是否为同一条消息（通过 ID 比较）。
         * - areContentsTheSame：判断内容是否完全一致（字段逐一比较）。
         */
        object MessageDiffCallback : DiffUtil.ItemCallback<ChatMessage>() {
            /**
             * Two rows match only when their types are equal and, after a safe cast to the same
             * subclass, their ids are equal; a newItem of another subclass casts to null and
             * yields false. The when has no else, so it compiles only while it names every
             * subclass, and a new subclass needs a branch here.
             */
            override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
                if (oldItem.type != newItem.type) return false
                return when (oldItem) {
                    is ChatMessage.TextMessage -> oldItem.id == (newItem as? ChatMessage.TextMessage)?.id
                    is ChatMessage.ImageMessage -> oldItem.id == (newItem as? ChatMessage.ImageMessage)?.id
                    is ChatMessage.AudioMessage -> oldItem.id == (newItem as? ChatMessage.AudioMessage)?.id
                    is ChatMessage.CallMessage -> oldItem.id == (newItem as? ChatMessage.CallMessage)?.id
                    is ChatMessage.CardMessage -> oldItem.id == (newItem as? ChatMessage.CardMessage)?.id
                    is ChatMessage.TipMessage -> oldItem.id == (newItem as? ChatMessage.TipMessage)?.id
                    is ChatMessage.AiMessage -> oldItem.id == (newItem as? ChatMessage.AiMessage)?.id
                    is ChatMessage.SystemMessage -> oldItem.id == (newItem as? ChatMessage.SystemMessage)?.id
                    is ChatMessage.ExtraMessage -> oldItem.id == (newItem as? ChatMessage.ExtraMessage)?.id
                    is ChatMessage.TransferMessage -> oldItem.id == (newItem as? ChatMessage.TransferMessage)?.id
                }
            }


            /**
             * Reached only for pairs that areItemsTheSame accepted; returning false makes DiffUtil
             * ask getChangePayload and then rebind the row.
             */
            override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
                // Equal classes make the casts in the branches below hold.
                if (oldItem.javaClass != newItem.javaClass) return false
                if (oldItem == newItem) return true

                // Call, card, tip, system and extra messages fall to else, so once they are not
                // equal they always count as changed and get a full rebind.
                return when (oldItem) {
                    is ChatMessage.TextMessage -> {
                        val new = newItem as ChatMessage.TextMessage
                        oldItem.senderId == new.senderId &&
                                oldItem.content == new.content &&
                                oldItem.status == new.status &&
                                oldItem.timestamp == new.timestamp
                    }
                    is ChatMessage.AiMessage -> {
                        val new = newItem as ChatMessage.AiMessage
                        oldItem.timestamp == new.timestamp &&
                                oldItem.status == new.status &&
                                oldItem.thinking == new.thinking &&
                                oldItem.searching == new.searching &&
                                oldItem.finished == new.finished &&
                                oldItem.failed == new.failed &&
                                oldItem.content == new.content
                    }
                    is ChatMessage.ImageMessage -> {
                        val new = newItem as ChatMessage.ImageMessage
                        // For images and audio only timestamp and status decide, so a difference
                        // in any other field counts as unchanged and the row is not rebound.
                        oldItem.timestamp == new.timestamp &&
                                oldItem.status == new.status
                    }
                    is ChatMessage.AudioMessage -> {
                        val new = newItem as ChatMessage.AudioMessage
                        oldItem.timestamp == new.timestamp &&
                                oldItem.status == new.status
                    }

                    is ChatMessage.TransferMessage -> {
                        val new = newItem as ChatMessage.TransferMessage
                        oldItem.status == new.status &&
                                oldItem.amount == new.amount
                    }
                    else -> false
                }
            }

            /**
             * DiffUtil calls this only when the items match but the contents differ, and a
             * non-null result goes to the payload overload of onBindViewHolder instead of a full
             * bind. Example: an AI message in STREAMING status whose content grows from "Hel" to
             * "Hello" returns "Hello"; the same change in any other status returns null, so the
             * row rebinds in full.
             */
            override fun getChangePayload(old: ChatMessage, new: ChatMessage): Any? {
                if (old is ChatMessage.AiMessage) {
                    new as ChatMessage.AiMessage
                    if (new.status == MessageStatus.STREAMING &&
                        old.content != new.content
                    ) {
                        return new.content
                    }
                }
                return null
            }
        }
    }

    var eventListener: ((ChatEvent) -> Unit)? = null
    var selfName: String? = null
    var selfAvatar: String? = null
    var displayName: String? = null
    var displayAvatar: String? = null
    /**
     * When non-empty, rows take sender info from this list and ignore displayName and
     * displayAvatar.
     */
    var groupItems: List<ChatGroupAiBean>? = null // 群聊列表
    var avatarFrameUrl: String? = null    // 头像框
    var showAvatar = false
    var bubbleStyle: ChatBubbleCustomBean? = null
    val selectionHelper = SelectableAdapterHelper<ChatMessage>()

    /**
     * The enum ordinal doubles as the view type so onCreateViewHolder can map it back with
     * entries[viewType]; both sides rely on the same enum order.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): BaseMessageViewHolder {
        val messageType = MessageType.entries[viewType]
        // Types without a dedicated holder fall back to a text holder.
        val holder = when (messageType) {
            MessageType.TEXT -> TextViewHolder.create(parent)
            MessageType.AUDIO_AND_TEXT -> AudioTextViewHolder.create(parent)
            MessageType.IMAGE -> ImageViewHolder.create(parent)
            MessageType.CALL_SELF -> CallSelfViewHolder.create(parent)
            MessageType.CALL_OTHER -> CallOtherViewHolder.create(parent)
            MessageType.TRANSFER_SELF -> TransferSelfViewHolder.create(parent)
            MessageType.TRANSFER_OTHER -> TransferOtherViewHolder.create(parent)
            MessageType.NOTICE -> NoticeViewHolder.create(parent)
            else -> TextViewHolder.create(parent)
        }
        // eventListener is read when an event fires, not when the holder is created, so it can be
        // set or replaced after rows exist.
        holder.eventCallback = { event -> eventListener?.invoke(event) }
        return holder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Up to five off-screen rows stay cached and come back without a rebind.
        recyclerView.setItemViewCacheSize(5)
    }

    override fun onBindViewHolder(
        holder: BaseMessageViewHolder, position: Int,
    ) {
        // The full bind is the only path that applies names, avatars, frame and bubble style.
        val item = getItem(position)
        holder.updateSelf(showAvatar)
        holder.updateCustomBean(bubbleStyle)
        holder.bindContent(item, holder, position)
        holder.bindTime(item, position, this)
        holder.bindStatus(item, position)
        holder.setSelfName(selfName)
        holder.loadSelfAvatar(selfAvatar)
        if (!groupItems.isNullOrEmpty()) {
            holder.bindAiInfo(item, groupItems!!)
        } else {
            holder.setName(displayName)
            holder.loadAvatar(displayAvatar)
        }
        holder.loadAvatarFrame(avatarFrameUrl)
        holder.bind(item, position, currentList.size, this)
    }

    override fun onBindViewHolder(holder: BaseMessageViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads come only from getChangePayload, which only returns a String. This path skips
        // time, status, name and avatar binding. Payloads that piled up before a layout pass come
        // oldest first, so the last one holds the latest content.
        if (payloads.isNotEmpty()) {
            // 增量更新，payloads.last() 是 getChangePayload 里最后返回的内容
            holder.setStreamingText(payloads.last() as String)  // 只更新内容！
        } else {
            // An empty payload list means there is no partial change, and the base call routes to
            // the full bind above.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onViewRecycled(holder: BaseMessageViewHolder) {
        super.onViewRecycled(holder)
        holder.dismissPopup()
    }

    /**
     * Like setSelfInfo, this does not notify, so rows already bound keep the old values until they
     * are rebound.
     */
    fun setDisplayInfo(name: String?, avatar: String?) {
        displayName = name
        displayAvatar = avatar
    }

    /**
     * Does not notify, so bound rows keep the old name and avatar until they are rebound.
     */
    fun setSelfInfo(name: String?, avatar: String?) {
        selfName = name
        selfAvatar = avatar
    }

    /**
     * Rebinds every row, since each one may show the display name.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateDisplayName(name: String?) {
        displayName = name
        notifyDataSetChanged()
    }

    /**
     * Uses a default style when nothing is stored, and does not notify.
     */
    fun loadBubbleStyle(context: Context) {
        val saved = KvStore.ChatBubbleStore.getChatBubbleCustom()
        bubbleStyle = saved ?: ChatBubbleCustomBean.createDefault(context)
    }

    /**
     * Replaces the first item whose id matches with the updater's result; an unknown id changes
     * nothing. The list is copied because ListAdapter ignores a submitList call with the instance
     * it already holds. The diff then runs in the background, and a streaming AI message whose
     * content changed reaches the row as a text payload.
     */
    fun updateItem(id: String, updater: (ChatMessage) -> ChatMessage) {
        val mutable = currentList.toMutableList()
        val index = mutable.indexOfFirst { it.id == id }
        if (index != -1) {
            val oldItem = mutable[index]
            val newItem = updater(oldItem)
            mutable[index] = newItem
            submitList(mutable)
        }
    }

}
