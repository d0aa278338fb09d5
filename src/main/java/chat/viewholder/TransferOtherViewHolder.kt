/*
 * Renders a money-transfer chat message from another participant in a recycled list item. A
 * factory inflates the layout, and the views are found lazily through private extension helpers in
 * the companion. bindContent sets the amount, text, icon and bubble arrow colour from the
 * transfer's type and status. It also records in showToPrefix whether the text should be a prefix
 * followed by the sender's name. setName, also reached from bindAiInfo, finishes that text, so the
 * prefix appears only when bindContent ran first for the same item.
 */
package chat.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peldavex.ai.R
import com.peldavex.ai.bean.ChatGroupAiBean
import com.peldavex.ai.extendedfunction.orDefault
import event.ChatEvent
import image.ImageLoader
import model.ChatMessage

class TransferOtherViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {

    companion object {

        /**
         * Inflates with attachToRoot false because the list adds the item view itself.
         */
        fun create(parent: ViewGroup): TransferOtherViewHolder {
            return TransferOtherViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.chat_messages_transfer_other_item, parent, false
                    ),
            )
        }

        /**
         * Nullable lookups: if the layout lacks an id, the helper yields null, and each use below
         * is guarded with ?.
         */
        private fun TransferOtherViewHolder.findNameView(itemView: View) =
            itemView.findViewById<TextView?>(R.id.tvNameMsg)

        private fun TransferOtherViewHolder.findAmountView(itemView: View) =
            itemView.findViewById<TextView?>(R.id.tvTransferMsgNum)

        private fun TransferOtherViewHolder.findContentView(itemView: View) =
            itemView.findViewById<TextView?>(R.id.tvTransferMsgContent)

        private fun TransferOtherViewHolder.findIconView(itemView: View) =
            itemView.findViewById<ImageView?>(R.id.ivTransferMsg)


        /**
         * Reports the message and the position captured at bind time as a ChatEvent.ItemClick.
         */
        private fun TransferOtherViewHolder.handleItemClick(
            item: ChatMessage.TransferMessage,
            position: Int,
            view: View
        ) {
            dispatchEvent(ChatEvent.ItemClick(item, position))
        }
    }

    /**
     * Each lazy lookup runs once, on first access, and is then cached for the holder's lifetime.
     */
    private val nameView: TextView? by lazy { findNameView(itemView) }
    val amountView: TextView? by lazy { findAmountView(itemView) }
    val contentView: TextView? by lazy { findContentView(itemView) }
    val iconView: ImageView? by lazy { findIconView(itemView) }
    private var showToPrefix = false

    @SuppressLint("SetTextI18n")
    override fun bindContent(
        item: ChatMessage,
        holder: BaseMessageViewHolder,
        position: Int
    ) {
        // A non-transfer item returns early and leaves the views as they were.
        val transfer = item as? ChatMessage.TransferMessage ?: run {
            return
        }

        // Reset on every bind because holders are recycled; only a remark-less transfer sets it.
        showToPrefix = false
        // Orange arrow for pending transfers; the received and refunded branches replace it with
        // cr_fdd1a3.
        setArrowDrawable(
            true, R.color.cr_f99f3e,
            R.color.cr_f99f3e, R.dimen.dp_4
        )

        // 没有转账数据（或图标控件缺失）时显示消息本身的金额
        transfer.transferData?.let { data ->
            amountView?.text = "¥${data.amount}"
            // Type 1 uses the transfer_to and transfer_user_* strings, and any other type uses
            // transfer_to_you, transfer_received and transfer_refunded. A status outside 1 to 3
            // updates only the amount, leaving recycled text and icon in place.
            if (data.type == 1) {
                when (data.status) {
                    1 -> { // 转账
                        // True only for a null or empty remark. Then setName("Ann") rewrites the
                        // content as the transfer_to string plus "Ann".
                        showToPrefix = data.remark.isNullOrEmpty()
                        contentView?.text = orDefault(data.remark, context.getString(R.string.transfer_to))
                        iconView?.let {
                            it.setImageResource(R.drawable.transfer_icon)
                        }
                    }

                    2 -> { // 转账已被领取
                        contentView?.text =
                            context.getString(R.string.transfer_user_received)
                        val bgColor = R.color.cr_fdd1a3
                        setArrowDrawable(true, bgColor, bgColor, R.dimen.dp_4)
                        iconView?.let {
                            it.setImageResource(R.drawable.payment_received_icon)
                        }
                    }

                    3 -> { // 转账被退回
                        contentView?.text =
                            context.getString(R.string.transfer_user_refunded)
                        val bgColor = R.color.cr_fdd1a3
                        setArrowDrawable(true, bgColor, bgColor, R.dimen.dp_4)
                        iconView?.let {
                            it.setImageResource(R.drawable.refunded_icon)
                        }
                    }

                    else -> Unit
                }
            } else {
                when (data.status) {
                    1 -> { // 收转账
                        contentView?.text = orDefault(
                            data.remark,
                            context.getString(R.string.transfer_to_you)
                        )
                        iconView?.let {
                            it.setImageResource(R.drawable.transfer_icon)
                        }
                    }

                    2 -> { // 已收款
                        contentView?.text = context.getString(R.string.transfer_received)
                        val bgColor = R.color.cr_fdd1a3
                        setArrowDrawable(true, bgColor, bgColor, R.dimen.dp_4)
                        iconView?.let {
                            it.setImageResource(R.drawable.payment_received_icon)
                        }
                    }

                    3 -> { // 已退回
                        contentView?.text = context.getString(R.string.transfer_refunded)
                        val bgColor = R.color.cr_fdd1a3
                        setArrowDrawable(true, bgColor, bgColor, R.dimen.dp_4)
                        iconView?.let {
                            it.setImageResource(R.drawable.refunded_icon)
                        }
                    }

                    else -> Unit
                }
            }
        } ?: run {
            // Runs when transferData is null, and also when the let block evaluates to null. That
            // happens when a status branch ends in iconView?.let and there is no icon view, so
            // this overwrites the amount and text just set.
            amountView?.text = "¥${transfer.amount}"
            // Clears text a recycled holder may still show.
            contentView?.text = ""
            iconView?.setImageResource(R.drawable.transfer_icon)
        }
        // The listener is replaced on each bind, so it captures the current message and position.
        contentLayout?.setOnClickListener {
            handleItemClick(transfer, position, it)
        }
    }

    override fun loadAvatar(url: String?) {
        ImageLoader.loadAvatar(context, avatar, url)
    }

    @SuppressLint("SetTextI18n")
    override fun setName(name: String?) {
        nameView?.text = name
        if (showToPrefix) {
            // Overwrites the text from bindContent, appending the name with no separator.
            contentView?.text = context.getString(R.string.transfer_to) + name
        }
    }

    override fun bindAiInfo(
        item: ChatMessage,
        aiList: List<ChatGroupAiBean>?
    ) {
        val aiItem = item as? ChatMessage.TransferMessage ?: return
        // With no list or a blank aiId, the avatar and name from earlier binding stay.
        if (aiList.isNullOrEmpty() || aiItem.aiId.length <= 0) return
        var ai: ChatGroupAiBean? = null
        // Linear scan that skips null entries; the first matching aiId wins, and no match changes
        // nothing.
        for (entry in aiList) {
            val bean = entry ?: continue
            if (bean.aiId == aiItem.aiId) {
                ai = bean
                break
            }
        }
        if (ai != null) {
            loadAvatar(ai.avatar)
            setName(ai.nickname)
        }
    }

    override fun loadAvatarFrame(url: String?) {
        // A layout without a frame view ignores frame URLs.
        if (avatarFrame == null) return
        // Hiding the frame for an empty URL stops a recycled holder from showing the previous
        // item's frame.
        if (url.isNullOrEmpty()) {
            avatarFrame?.visibility = View.GONE
            return
        }
        avatarFrame?.visibility = View.VISIBLE
        ImageLoader.loadAvatarFrame(context, avatarFrame, url)
    }
}
