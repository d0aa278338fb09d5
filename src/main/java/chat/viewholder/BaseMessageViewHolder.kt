/*
 * Binds the shared parts of a chat message row. It looks up the row's common views lazily, drives
 * the multi-select checkbox from the adapter's selection helper, sets status and time views, and
 * paints the bubble background. Subclasses fill in the message body through bindContent and the
 * open avatar and name hooks. setArrowDrawable reads isSelf and customBean at call time, so
 * updateSelf and updateCustomBean must run first for the colours to match. User actions leave
 * through dispatchEvent to eventCallback, and showPopup adds an edit popup whose submit sends an
 * EditText event and whose cancel or dismiss restores the original text.
 */
package chat.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.ChatAdapter
import com.peldavex.ai.bean.ChatBubbleCustomBean
import com.peldavex.ai.bean.ChatGroupAiBean
import com.peldavex.ai.other.BubbleBackground
import com.peldavex.ai.other.ClickThrottle
import com.peldavex.ai.other.SelectableAdapterHelper
import com.peldavex.ai.util.TimeUtils
import constant.MessageStatus
import bubble.BubbleColorKey
import bubble.BubbleColorResolver
import com.peldavex.ai.R
import event.ChatEvent
import bubble.BubblePopup
import model.ChatMessage
import runtime.AppRuntime
import java.util.Date

/**
 * 消息 ViewHolder 基类，负责 UI 绑定。
 */
abstract class BaseMessageViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Changed only through updateSelf. It is passed to the colour resolver for the default bubble
     * colours and blocks custom colours when true.
     */
    var isSelf:Boolean = false
        private set
    /**
     * Per-row custom bubble colours, read only by setArrowDrawable. A null bean or a null field
     * falls back to resource colours.
     */
    var customBean: ChatBubbleCustomBean? = null
    /**
     * Each lookup runs once and is cached for the holder's life. findViewById gives null when the
     * inflated layout lacks that id, which is why every use goes through a safe call.
     */
    val contentLayout by lazy {
        itemView.findViewById<FrameLayout>(R.id.flContentMsg)
    }
    val timeText by lazy {
        itemView.findViewById<TextView>(R.id.tvTime)
    }
    val messageTimeText by lazy {
        itemView.findViewById<TextView>(R.id.tvTimeMsg)
    }
    val checkLayout by lazy {
        itemView.findViewById<FrameLayout>(R.id.flCheck)
    }
    val checkBox by lazy {
        itemView.findViewById<AppCompatCheckBox>(R.id.rbCheck)
    }
    val statusButton by lazy {
        itemView.findViewById<ImageView>(R.id.ivBtnMessageStatus)
    }
    val statusProgress by lazy {
        itemView.findViewById<ProgressBar>(R.id.pbStatusProgress)
    }
    val readStatusText by lazy {
        itemView.findViewById<TextView>(R.id.tvReadStatusMsg)
    }
    val avatar by lazy {
        itemView.findViewById<ImageView>(R.id.ivAvatarMsg)
    }
    val avatarFrame by lazy {
        itemView.findViewById<ImageView>(R.id.ivAvatarFrameMsg)
    }

    /**
     * Receiver for events from dispatchEvent. While it is null, events are silently dropped.
     */
    var eventCallback: ((ChatEvent) -> Unit)? = null


    /**
     * Handles only the multi-select checkbox. Content, status and time are bound by separate calls
     * to bindContent, bindStatus and bindTime.
     */
    open fun bind(
        msg: ChatMessage,
        position: Int,
        multipleMode: Int,
        mChatAdapter: ChatAdapter

    ) {
        updateCheckVisibility(msg)
        if (msg.isMultiSelect) {
            // After toggling, the checked state is read back from the tracker instead of flipped
            // locally, so the checkbox shows whatever toggleSelection decided.
            val tracker = getSelectionTracker(mChatAdapter)
            checkBox?.isChecked = tracker.isSelected(position)
            checkLayout?.setOnClickListener {
                tracker.toggleSelection(position, msg, multipleMode)
                val isChecked = tracker.isSelected(position)
                checkBox?.isChecked = isChecked
            }
        }
    }


    /**
     * 绑定具体消息内容，由子类实现。
     */
    abstract fun bindContent(msg: ChatMessage, viewHolder: BaseMessageViewHolder, position: Int)

    /**
     * Selection state lives in the adapter's selectionHelper, keyed by position, not in the
     * holder, so every holder reads the same state.
     */
    fun getSelectionTracker(chatAdapter: ChatAdapter): SelectableAdapterHelper<ChatMessage> {
        return chatAdapter.selectionHelper
    }

    /**
     * 根据消息信息绑定用户数据
     * @param item 消息实例
     * @param aiList AI 列表
     */
    open fun bindAiInfo(item: ChatMessage, aiList: List<ChatGroupAiBean>?) {}

    /**
     * 加载自己的头像
     * @param url 头像地址
     */
    open fun loadSelfAvatar(url: String?) {}

    /**
     * 设置自己的昵称
     * @param name 昵称
     */
    open fun setSelfName(name: String?) {}


    /**
     * 设置头像
     * @param url 头像地址
     */
    open fun loadAvatar(url: String?) {}

    /**
     * 设置昵称
     * @param nickName 昵称
     */
    open fun setName(nickName: String?) {}

    /**
     * 设置头像框
     * @param url 头像框地址
     */
    open fun loadAvatarFrame(url: String?) {}

    /**
     * 设置是否为自己的消息
     * @param isSelf 是否为自己
     */
    open fun updateSelf(isSelf: Boolean) {
        // isSelf has a private setter, so this is the only way to change it. An override that
        // skips super leaves isSelf stale for setArrowDrawable.
        this.isSelf = isSelf
    }

    /**
     * 获取当前上下文
     */
    val context: Context
        get() = itemView.context


    /**
     * 应用气泡背景样式
     * @param isTopLeftArrow 是否使用左上角箭头
     * @param backColor 气泡背景色
     * @param backColorSelf 自己方气泡背景色
     * @param radius 圆角半径
     * @param isUserCustom 是否启用用户自定义颜色
     */
    fun setArrowDrawable(
        isTopLeftArrow: Boolean,
        @ColorRes backColor: Int =
            BubbleColorResolver.resolveColorRes(context, BubbleColorKey.CHAT_MESSAGE_BUBBLE_OTHER, isSelf),
        @ColorRes backColorSelf: Int =
            BubbleColorResolver.resolveColorRes(context, BubbleColorKey.CHAT_MESSAGE_BUBBLE_SELF, isSelf),
        @DimenRes radius: Int = R.dimen.dp_10,
        isUserCustom:Boolean = false
    ) {
        // Custom colours apply only when the message is not the user's own and isUserCustom is
        // true. For example, isSelf=true with isUserCustom=true ignores customBean entirely and
        // uses the resource colours. Borders fall back to transparent.
        val assistantBubbleBgColor = (if (!isSelf && isUserCustom) customBean?.bubbleBgColor else null)
            ?:   ContextCompat.getColor(
                AppRuntime.instance.context,
                backColor
            )
        val assistantBubbleBgColorSelf = (if (!isSelf && isUserCustom) customBean?.bubbleBgColorSelf else null)
            ?:   ContextCompat.getColor(
                AppRuntime.instance.context,
                backColorSelf
            )

        val assistantBubbleBorderColor = (if (!isSelf && isUserCustom) customBean?.bubbleBorderColor else null)
            ?:   ContextCompat.getColor(
                AppRuntime.instance.context,
                R.color.transparent
            )

        val assistantBubbleBorderColorSelf = (if (!isSelf && isUserCustom) customBean?.bubbleBorderColorSelf else null)
            ?:   ContextCompat.getColor(
                AppRuntime.instance.context,
                R.color.transparent
            )

        // The bubble side comes from isTopLeftArrow, not from isSelf. A left arrow uses the
        // "other" fill and border, and a right arrow uses the "self" ones.
        contentLayout?.apply {
            val resources = AppRuntime.instance.context.resources
            if (isTopLeftArrow) {
                // The arrow width compares resource ids. With the default radius R.dimen.dp_10 the
                // arrow width is 0, and any other radius resource gives an arrow as wide as dp_10.
                BubbleBackground.DrawableBuilder(AppRuntime.instance.context)
                    .shape(BubbleBackground.SHAPE_LEFT)
                    .gravity(Gravity.TOP)
                    .strokeWidth(resources.getDimension(R.dimen.dp_1).toInt()) //边框线
                    .strokeColor(assistantBubbleBorderColor)
                    .arrowWidth(if (radius != R.dimen.dp_10) resources.getDimension(R.dimen.dp_10)
                        .toInt() else 0)
                    .cornerRadius(resources.getDimension(radius).toInt())
                    .fillColor(assistantBubbleBgColor)
                    .into(this)
            } else {
                BubbleBackground.DrawableBuilder(AppRuntime.instance.context)
                    .shape(BubbleBackground.SHAPE_RIGHT)
                    .gravity(Gravity.TOP)
                    .strokeWidth(resources.getDimension(R.dimen.dp_1).toInt()) //边框线
                    .strokeColor(assistantBubbleBorderColorSelf)
                    .arrowWidth(if (radius != R.dimen.dp_10) resources.getDimension(R.dimen.dp_10)
                        .toInt() else 0)
                    .cornerRadius(resources.getDimension(radius).toInt())
                    .fillColor(assistantBubbleBgColorSelf)
                    .into(this)
            }
        }
    }


    /**
     * 设置流式回复的文本
     * @param text 回复文本
     */
    open fun setStreamingText(text: String?) {}

    /**
     * 分发 UI 事件
     * @param event 事件实例
     */
    fun dispatchEvent(event: ChatEvent) {
        // Throttling is keyed on the event's string form, so two events that print the same share
        // one throttle key.
        if (ClickThrottle.isThrottled(event.toString())) return
        eventCallback?.invoke(event)
    }

    /**
     * The edit popup opened by showPopup for this holder. dismissPopup resets it to null.
     */
    var popup: BubblePopup? = null

    /**
     * Removes the bubble drawable that setArrowDrawable installed on contentLayout.
     */
    fun clearBackground() {
        contentLayout?.background = null
    }


    /**
     * Setting popup to null makes the next showPopup build a new popup instead of reusing this
     * one.
     */
    open fun dismissPopup() {
        popup?.dismiss()
        popup = null
    }


    fun showPopup(
        msg: ChatMessage,
        tvContent: TextView?,
        position: Int,
        viewHolder: BaseMessageViewHolder
    ) {
        // An existing popup is hidden, dismissed and shown again on tvContent. A new one is built
        // and shown.
        if (popup != null) {
            popup?.hide()
            popup?.dismiss()
            popup?.show(tvContent)
        } else {
            // The builder is anchored to the tvContent of this first call. Later calls reuse the
            // same popup and only pass tvContent to show.
            popup = BubblePopup
                .Builder(tvContent)
                .textColor(ContextCompat.getColor(itemView.context, R.color.cr_066fff))
                .textSize(18f)
                .bgColor(ContextCompat.getColor(itemView.context, R.color.cr_338bff))
                .showArrow(true)
                .outsideTouchable(false)
                .focusable(true)
                .clippingEnabled(false)
                .build()
            popup?.show(tvContent)
        }

        // The listener is set on every call, so its callbacks use this call's msg, position and
        // tvContent.
        popup?.setListener(object :
            BubblePopup.Listener {
            override fun onShow() {
            }

            override fun onClick(view: View?) {
            }

            override fun onLongClick(view: View?) {
            }

            // Cancel and dismiss both reset the message to ChatMessage.originalText, discarding
            // any unsubmitted edits.
            override fun onCancel() {
                msg.updateText(ChatMessage.originalText(msg))
            }

            override fun onReset() {
            }

            override fun onSubmit(text: CharSequence?) {
                // Null or empty text is ignored and leaves the popup open. Non-empty text updates
                // the message and closes the popup, and it dispatches EditText only when tvContent
                // is non-null.
                if (!TextUtils.isEmpty(text)) {
                    val newText = text.toString()
                    msg.updateText(newText)
                    BubblePopup.close(popup)
                    tvContent?.let {
                        dispatchEvent(
                            ChatEvent.EditText(
                                msg,
                                position,
                                it,
                                viewHolder,
                                newText
                            )
                        )
                    }

                }
            }

            override fun onTextChanged(text: String?) {

            }

            override fun onHide() {
            }

            override fun onDismiss() {
                msg.updateText(ChatMessage.originalText(msg))
            }
        })

    }

    /**
     * 根据显示模式更新勾选框可见性
     * @param msg 消息实例
     */
    fun updateCheckVisibility(msg: ChatMessage) {
        // The checkbox and its container both follow isMultiSelect. GONE, not INVISIBLE, means
        // they take no space in normal mode.
        val visible = if (msg.isMultiSelect) View.VISIBLE else View.GONE
        checkBox?.visibility = visible
        checkLayout?.visibility = visible
    }

    /**
     * 绑定消息状态显示及重试点击
     * @param msg 消息实例
     * @param position 当前位置索引
     */
    open fun bindStatus(msg: ChatMessage, position: Int) {
        // Order matters, because each later block overrides the earlier ones. Failed non-text
        // messages show the retry button alone. RETRYING then replaces every status view with the
        // progress bar. Call and system messages finally hide all status views except the time.
        if (msg.status == MessageStatus.FAILED && msg !is ChatMessage.TextMessage) {
            statusButton?.visibility = View.VISIBLE
            statusProgress?.visibility = View.GONE
            messageTimeText?.visibility = View.GONE
            readStatusText?.visibility = View.GONE
        } else {
            statusButton?.visibility = View.GONE
            statusProgress?.visibility = View.GONE
            messageTimeText?.visibility = View.VISIBLE
            readStatusText?.visibility = View.VISIBLE
        }
        if (msg.status == MessageStatus.RETRYING) {
            statusButton?.visibility = View.GONE
            readStatusText?.visibility = View.GONE
            messageTimeText?.visibility = View.GONE
            statusProgress?.visibility = View.VISIBLE
        }

        if (msg is ChatMessage.CallMessage || msg is ChatMessage.SystemMessage) {
            statusButton?.visibility = View.GONE
            readStatusText?.visibility = View.GONE
            messageTimeText?.visibility = View.VISIBLE
            statusProgress?.visibility = View.GONE
        }

        // The retry listener is attached whatever the status, but the button is only visible for
        // failed non-text messages that are not retrying.
        statusButton?.setOnClickListener {
            dispatchEvent(
                ChatEvent.Retry(msg, position)
            )
        }
    }


    /**
     * 绑定消息时间显示
     * @param msg 消息实例
     * @param position 当前位置索引
     * @param mChatAdapter 列表适配器
     */
    open fun bindTime(msg: ChatMessage, position: Int, mChatAdapter: ChatAdapter) {
        // The first row always shows the header time. Later rows show it only when at least 24
        // hours (86,400,000 ms) have passed since the previous row. For example, 10:00 and then
        // 09:00 the next day is 23 h, so the header is hidden. When the previous item is missing,
        // the header visibility is left as it was.
        if (position == 0) {
            timeText?.text = TimeUtils.formatTime(msg.timestamp)
            timeText?.visibility = View.VISIBLE
        } else {
            val prev = mChatAdapter.currentList.getOrNull(position - 1)
            if (prev != null) {
                val diff = msg.timestamp - prev.timestamp
                if (diff >= (1000L * 60 * 60 * 24)) {
                    timeText?.text = TimeUtils.formatTime(msg.timestamp)
                    timeText?.visibility = View.VISIBLE
                } else {
                    timeText?.visibility = View.GONE
                }
            }
        }
        // The per-message time label is always refreshed with the full date-time, whatever
        // happened to the header above.
        messageTimeText?.text = TimeUtils.formatDateTime(Date(msg.timestamp))
    }

    /**
     * 更新自定义气泡配置
     * @param bean 配置数据
     */
    open fun updateCustomBean(bean: ChatBubbleCustomBean?) {
        // The new bean takes effect only on the next setArrowDrawable call.
        customBean = bean
    }

    /**
     * 拉伸 LayoutParams
     */
    fun resizeLayoutParams(
        params: ViewGroup.LayoutParams?,
        width: Int,
        height: Int
    ): ViewGroup.LayoutParams? {
        // Fits the size into a MAX_SIZE square while keeping the aspect ratio, with the longer
        // side set to MAX_SIZE. For example, 800×400 gives 440×220 and 300×600 gives 220×440.
        // Integer division truncates, and a zero width or height gives 440×440.
        if (width != 0 && height != 0) {
            if (width > height) {
                params?.width = MAX_SIZE
                params?.height = MAX_SIZE * height / width
            } else {
                params?.width = MAX_SIZE * width / height
                params?.height = MAX_SIZE
            }
        } else {
            params?.width = MAX_SIZE
            params?.height = MAX_SIZE
        }
        return params
    }

    companion object {
        /**
         * Longest side in pixels that resizeLayoutParams assigns.
         */
        const val MAX_SIZE = 440
    }
}
