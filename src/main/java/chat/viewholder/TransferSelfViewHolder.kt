/*
 * Binds a money transfer sent by the user into an orange chat bubble. bindContent chooses the
 * amount, caption, icon and bubble colour from the transfer data's type and status. When that data
 * is absent, it falls back to the message's own amount. It also sets noRemark, which setName reads
 * later to rewrite the caption. For that reason setName only takes effect after bindContent has
 * run for the same message. Tapping the content layout dispatches a transfer-click event with the
 * message and its position.
 */
package chat.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peldavex.ai.R
import com.peldavex.ai.extendedfunction.orDefault
import event.ChatEvent
import image.ImageLoader
import model.ChatMessage

/**
 * 转账消息
 */
class TransferSelfViewHolder(itemView: View) :
    BaseMessageViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): TransferSelfViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.chat_messages_transfer_self_item, parent, false)
            return TransferSelfViewHolder(view)
        }
    }

    private val nameView: TextView? by lazy { itemView.findViewById(R.id.tvNameMsg) }
    private val numberView: TextView? by lazy { itemView.findViewById(R.id.tvTransferMsgNum) }
    private val contentView: TextView? by lazy { itemView.findViewById(R.id.tvTransferMsgContent) }
    private val iconView: ImageView? by lazy { itemView.findViewById(R.id.ivTransferMsg) }

    @SuppressLint("SetTextI18n")
    override fun bindContent(item: ChatMessage, holder: BaseMessageViewHolder, position: Int) {
        // A non-transfer message returns early, and none of the views are touched.
        val message = item as? ChatMessage.TransferMessage ?: return
        // The bubble is reset to orange with a dp_4 radius on every bind. A recycled row therefore
        // does not keep the pale colour set for a received or refunded transfer.
        setArrowDrawable(
            isTopLeftArrow = false,
            backColor = R.color.cr_f99f3e,
            backColorSelf = R.color.cr_f99f3e,
            radius = R.dimen.dp_4
        )

        // noRemark is cleared on each bind. Only the type 1, status 1 path with a null or empty
        // remark sets it back to true.
        noRemark = false

        // 没有转账数据或没有图标可设置时，显示消息自身的金额
        message.transferData?.let { transferData ->
            numberView?.text = "¥${transferData.amount}"

            // A type of 1 uses the "transfer to" strings. Any other value uses the "to you"
            // strings.
            when (transferData.type) {
                1 -> {
                    // A status other than 1, 2 or 3 leaves the text, icon and bubble from
                    // earlier steps or binds unchanged.
                    when (transferData.status) {
                        1 -> {
                            // For example, a remark of "" makes noRemark true, so a later setName
                            // call can append a name to the transfer_to caption.
                            noRemark = transferData.remark.isNullOrEmpty()
                            contentView?.text =
                                orDefault(transferData.remark, context.getString(R.string.transfer_to))
                            iconView?.setImageResource(R.drawable.transfer_icon)
                        }

                        2 -> {
                            contentView?.text = context.getString(R.string.transfer_received)
                            // Received and refunded transfers repaint the bubble in the paler
                            // cr_fdd1a3 colour. The status 3 branch does the same with the
                            // refunded icon.
                            setArrowDrawable(
                                isTopLeftArrow = false,
                                backColor = R.color.cr_fdd1a3,
                                backColorSelf = R.color.cr_fdd1a3,
                                radius = R.dimen.dp_4
                            )
                            iconView?.setImageResource(R.drawable.payment_received_icon)
                        }
                        3 -> {
                            contentView?.text = context.getString(R.string.transfer_refunded)
                            setArrowDrawable(
                                isTopLeftArrow = false,
                                backColor = R.color.cr_fdd1a3,
                                backColorSelf = R.color.cr_fdd1a3,
                                radius = R.dimen.dp_4
                            )
                            iconView?.setImageResource(R.drawable.refunded_icon)
                        }

                        else -> Unit
                    }
                }
                else -> {
                    when (transferData.status) {
                        // In this branch noRemark stays false even when the remark is empty, so
                        // setName leaves this caption unchanged.
                        1 -> {
                            contentView?.text =
                                orDefault(transferData?.remark, context.getString(R.string.transfer_to_you))
                            iconView?.setImageResource(R.drawable.transfer_icon)

                        }

                        2 -> {
                            contentView?.text = context.getString(R.string.transfer_user_received)
                            setArrowDrawable(
                                isTopLeftArrow = false,
                                backColor = R.color.cr_fdd1a3,
                                backColorSelf = R.color.cr_fdd1a3,
                                radius = R.dimen.dp_4
                            )
                            iconView?.setImageResource(R.drawable.payment_received_icon)
                        }

                        3 -> {
                            contentView?.text = context.getString(R.string.transfer_user_refunded)
                            setArrowDrawable(
                                isTopLeftArrow = false,
                                backColor = R.color.cr_fdd1a3,
                                backColorSelf = R.color.cr_fdd1a3,
                                radius = R.dimen.dp_4
                            )
                            iconView?.setImageResource(R.drawable.refunded_icon)
                        }

                        else -> Unit
                    }
                }
            }
        } ?: run {
            // The amount is set here, and the content text and icon go back to the layout's, so
            // none is kept from a previous bind.
            numberView?.text = "¥${message.amount}"
            contentView?.text = ""
            iconView?.setImageResource(R.drawable.transfer_icon)
        }

        // The listener is replaced on every bind, so it always reports the message and position of
        // the latest bind.
        contentLayout?.setOnClickListener {
            dispatchEvent(ChatEvent.TransferClick(message, position))
        }

    }

    /**
     * The field is written by bindContent and read by setName. Until the first bind it is false,
     * so setName does nothing.
     */
    private var noRemark = false

    @SuppressLint("SetTextI18n")
    override fun setName(textMsg: String?) {
        // 修改 "转账给" 的文字
        if (noRemark) {
            // The caption set by bindContent is replaced with the transfer_to string followed
            // directly by textMsg.
            contentView?.text = context.getString(R.string.transfer_to) + textMsg
        }
    }

    override fun loadSelfAvatar(url: String?) {
        ImageLoader.loadAvatar(context, avatar, url)
    }

    override fun setSelfName(name: String?) {
        nameView?.text = name
    }

}
