/*
 * Shows one conversation. It builds ChatAdapter from the arguments, sends ChatActions to a
 * ChatViewModel, and draws each ChatState the model emits while the view is started, handing the
 * list work to ChatFragmentStateLoader. One-time ChatNotices become toasts or the membership
 * dialog. Adapter events open the rewrite dialog, send an edited text, or play a message's voice
 * through an AudioPlayerController kept per message. The typing indicator, multi-select deletion
 * and the emoticon panel are driven from here; the emoticon list comes from AppCache or, when that
 * is empty, from the server.
 */
package com.peldavex.ai.chat

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.ChatAdapter
import app.chat.adapter.EmoticonAdapter
import chat.viewholder.AudioTextViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppFragment
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.compose.ui.desktop.ThemeConfig
import com.peldavex.ai.http.api.GetEmoticonsApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.sse.api.MiniMaxSpeechSynthesisStreamApi
import com.peldavex.ai.ui.dialog.ChatRewriteDialog
import com.peldavex.ai.ui.dialog.MessageDialog
import com.peldavex.ai.util.audio.streaming.beta2.AudioPlayerController
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import event.ChatEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.ChatMessage
import playback.PlaybackState

/**
 * 聊天内容：消息记录（下拉加载更早的）、输入与表情、正在输入提示、改写、多选删除和语音播放。
 */
class ChatFragment : AppFragment<ChatActivity>() {

    companion object {
        private const val INTENT_KEY_IN_ID = "id"
        private const val INTENT_KEY_IN_CHAT_TYPE = "chatType"
        private const val INTENT_KEY_IN_BEAN = "bean"

        fun newInstance(id: String?, chatType: String?, bean: ChatInfoBean?): ChatFragment {
            return ChatFragment().apply {
                arguments = Bundle().apply {
                    putString(INTENT_KEY_IN_ID, id)
                    putString(INTENT_KEY_IN_CHAT_TYPE, chatType)
                    putSerializable(INTENT_KEY_IN_BEAN, bean)
                }
            }
        }
    }

    /**
     * Read from the arguments in initView; the record is loaded for this id and the wallpaper is
     * looked up by it.
     */
    var conversationId: String? = null
    var viewModel: ChatViewModel? = null
    var adapter: ChatAdapter? = null
    var refreshLayout: SmartRefreshLayout? = null
    var tvTyping: TextView? = null
    val typingAnimationHelper = TypingAnimationHelper()

    /** The indicator stays up for at least three seconds once shown; ChatFragmentTypingHider ends it. */
    var isTypingIndicatorForcedVisible = false

    /**
     * Each view is looked up once, on first use, and kept for the fragment's lifetime; this
     * includes a null result read before the layout exists.
     */
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rvChatList) }
    private val inputView: EditText? by lazy { findViewById(R.id.etChatInput) }
    private val emoticonView: RecyclerView? by lazy { findViewById(R.id.rvEmoticons) }
    private val inputLayout: View? by lazy { findViewById(R.id.llChatInput) }
    private val multiSelectLayout: View? by lazy { findViewById(R.id.llMultiSelect) }

    private var chatInfo: ChatInfoBean? = null
    /**
     * elapsedRealtime when the indicator last became visible; ChatFragmentTypingHider receives the
     * time since then.
     */
    private var typingShownAt = 0L
    private var typingHideJob: Job? = null
    private var multiSelect = false
    /**
     * Keyed by message id plus content, so a rewritten text gets a new player while the old one
     * stays in the map.
     */
    private val players = HashMap<String, AudioPlayerController>()

    override fun getLayoutId(): Int = R.layout.chat_fragment

    override fun initView() {
        conversationId = getString(INTENT_KEY_IN_ID)
        chatInfo = arguments?.getSerializable(INTENT_KEY_IN_BEAN) as? ChatInfoBean
        // Scoped to the fragment, so the state and the loaded pages survive configuration changes
        // and re-created views.
        viewModel = ViewModelProvider(this)[ChatViewModel::class.java]
        refreshLayout = findViewById(R.id.rlChatRefresh)
        tvTyping = findViewById(R.id.tvTyping)
        adapter = ChatAdapter().apply {
            loadBubbleStyle(requireContext())
            setDisplayInfo(chatInfo?.name, chatInfo?.avatar)
            groupItems = chatInfo?.groupAiList
            eventListener = { onChatEvent(it) }
        }
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter
        // Pulling down asks for older messages; it does not reload the conversation.
        refreshLayout?.setOnRefreshListener { viewModel?.sendAction(ChatAction.LoadMore) }
        setOnClickListener(R.id.tvBtnSend, R.id.ivBtnEmoticon, R.id.tvBtnDelete, R.id.tvBtnCancelSelect)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // the wallpaper chosen for this conversation (message settings → background), over the default colour
        ThemeConfig.getChatWallpaper(conversationId)?.let {
            // The image is set as the view's background; a failed load leaves the default colour.
            Glide.with(this).load(it).centerCrop().into(object : CustomViewTarget<View, Drawable>(view) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) { this.view.background = resource }
                override fun onLoadFailed(errorDrawable: Drawable?) {}
                override fun onResourceCleared(placeholder: Drawable?) {}
            })
        }
        // Collectors run on the view's lifecycle, so they end with the view. repeatOnLifecycle
        // stops them below STARTED and restarts them on return, when the StateFlow delivers its
        // latest state again.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel?.stateFlow?.collect { render(it) }
            }
        }
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // notices keeps no replay, so a notice emitted while no collector is active is
                // lost.
                viewModel?.notices?.collect { onNotice(it) }
            }
        }
        owner.lifecycleScope.launch {
            ChatFragmentObserver(owner, Lifecycle.State.STARTED, this@ChatFragment).observe()
        }
    }

    override fun initData() {
        // A view model that already holds messages, because the view was re-created, is used as it
        // is, so returning does not reload page 1.
        if (viewModel?.stateFlow?.value?.messages.isNullOrEmpty()) {
            viewModel?.sendAction(ChatAction.Load(conversationId))
        }
    }

    private suspend fun render(state: ChatState) {
        val info = state.info
        // Data-class equality: the adapter and the title change only when the state carries
        // different conversation info.
        if (info != null && info != chatInfo) {
            chatInfo = info
            adapter?.setDisplayInfo(info.name, info.avatar)
            adapter?.groupItems = info.groupAiList
            attachActivity?.title = info.name
        }
        // Ends the pull-down spinner once a load has finished, whether or not it succeeded.
        if (!state.loading) {
            refreshLayout?.finishRefresh()
        }
        showTyping(state.isTyping)
        ChatFragmentStateLoader(this, state).load()
    }

    fun scrollToEnd() {
        val count = adapter?.itemCount ?: 0
        // count - 1 is the last row; an empty list has nothing to scroll to.
        if (count > 0) {
            recyclerView?.scrollToPosition(count - 1)
        }
    }

    private fun showTyping(typing: Boolean) {
        if (typing) {
            typingHideJob?.cancel()
            // Started only when not already visible, so repeated typing states neither restart the
            // animation nor move typingShownAt.
            if (tvTyping?.visibility != View.VISIBLE) {
                tvTyping?.visibility = View.VISIBLE
                typingShownAt = SystemClock.elapsedRealtime()
                typingAnimationHelper.start(tvTyping, getString(R.string.chat_typing))
            }
            isTypingIndicatorForcedVisible = true
        } else if (isTypingIndicatorForcedVisible && typingHideJob?.isActive != true) {
            val elapsed = SystemClock.elapsedRealtime() - typingShownAt
            // Launched in the view's scope, so a pending hide ends with the view.
            typingHideJob = viewLifecycleOwner.lifecycleScope.launch {
                ChatFragmentTypingHider(this@ChatFragment, elapsed).hide()
            }
        }
    }

    /**
     * A Toast with no text falls back to the generic failure string.
     */
    private fun onNotice(notice: ChatNotice) {
        when (notice) {
            is ChatNotice.Toast -> attachActivity?.toast(notice.text ?: getString(R.string.chat_request_failed))
            is ChatNotice.MemberPrompt -> showMemberPrompt(notice.text, ChatFragmentMemberListener(requireContext()))
        }
    }

    /**
     * Only text messages open the rewrite dialog on tap. EditText sends its new text through the
     * same listener the dialog uses, with no dialog shown.
     */
    private fun onChatEvent(event: ChatEvent) {
        when (event) {
            is ChatEvent.ItemClick -> (event.msg as? ChatMessage.TextMessage)?.let { showRewriteDialog(it) }
            is ChatEvent.EditText -> ChatFragmentRewriteListener(event.msg, this).onSend(null, event.text)
            is ChatEvent.PlayAudio -> playAudio(event.msg)
            else -> Unit
        }
    }

    private fun showRewriteDialog(message: ChatMessage.TextMessage) {
        ChatRewriteDialog.ChatRewriteBuilder(requireContext())
            .setMessage(message.content)
            .setListener(ChatFragmentRewriteListener(message, this))
            .show()
    }

    private fun playAudio(message: ChatMessage.TextMessage) {
        val key = message.id + message.content
        // The player is created once per key; later taps call play on the same player.
        players.getOrPut(key) {
            AudioPlayerController(requireContext(), viewLifecycleOwner.lifecycleScope, message, chatInfo, key,
                viewLifecycleOwner) { onPlaybackState(message, it) }
        }.play()
    }

    private fun onPlaybackState(message: ChatMessage, state: PlaybackState) {
        // A Ready state names the message it belongs to, which can differ from the one tapped. A
        // row that is off screen has no holder, so only visible rows show playback.
        val target = (state as? PlaybackState.Ready)?.message ?: message
        val position = adapter?.currentList?.indexOfFirst { it.id == target.id } ?: -1
        (recyclerView?.findViewHolderForAdapterPosition(position) as? AudioTextViewHolder)?.showPlayback(state)
        if (state is PlaybackState.Error) {
            val failure = state.error as? MiniMaxSpeechSynthesisStreamApi.Failure
            // A synthesis failure with the membership code opens the membership prompt; any other
            // error is shown as a toast.
            if (failure?.code == ChatViewModel.CODE_MEMBER_ONLY) {
                showMemberPrompt(failure.message, ChatFragmentMemberPromptListener(requireContext()))
            } else {
                attachActivity?.toast(state.error.message ?: getString(R.string.chat_request_failed))
            }
        }
    }

    /** A feature that needs membership: the dialog's confirm opens the membership screen. */
    private fun showMemberPrompt(text: String?, listener: MessageDialog.MessageDialogListener) {
        MessageDialog.MessageDialogBuilder(requireContext())
            .setTitle(R.string.chat_member_title)
            .setMessageText(text)
            .setConfirmText(getString(R.string.chat_member_open))
            .setListener(listener)
            .show()
    }

    /** The title bar's right button: multi-select, to delete messages. */
    fun onRightClick() {
        setMultiSelect(!multiSelect)
    }

    /**
     * Clears the selection and flags every current row, then redraws all rows so each one picks up
     * the flag; the delete bar and the input bar swap places.
     */
    private fun setMultiSelect(on: Boolean) {
        val adapter = adapter ?: return
        multiSelect = on
        adapter.selectionHelper.clearSelection()
        adapter.currentList.forEach { it.isMultiSelect = on }
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
        multiSelectLayout?.visibility = if (on) View.VISIBLE else View.GONE
        inputLayout?.visibility = if (on) View.GONE else View.VISIBLE
    }

    private fun sendText() {
        // Trimmed, so a message of only spaces counts as empty and the input is left as it is.
        val text = inputView?.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) {
            attachActivity?.toast(R.string.chat_input_empty)
            return
        }
        // Type "1" is text. The input is cleared at once, before the send is answered; a failure
        // only shows a toast.
        viewModel?.sendAction(ChatAction.Send(text, "1"))
        inputView?.setText("")
    }

    private fun toggleEmoticons() {
        val view = emoticonView ?: return
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        // The adapter is made on the first open and reused. Picking an emoticon sends its url as
        // type "2" and closes the panel.
        if (view.adapter == null) {
            view.adapter = EmoticonAdapter(requireContext()).apply {
                setOnItemClickListener { _, _, position ->
                    getItem(position).url?.let { viewModel?.sendAction(ChatAction.Send(it, "2")) }
                    view.visibility = View.GONE
                }
            }
        }
        val emoticonAdapter = view.adapter as EmoticonAdapter
        // The server is asked only while the cache is empty; an empty list from the server leaves
        // the cache empty, so the next open asks again.
        if (AppCache.getEmoticons().isNotEmpty()) {
            emoticonAdapter.setData(AppCache.getEmoticons())
            return
        }
        EasyHttp.post(this)
            .api(GetEmoticonsApi())
            .request(object : HttpCallbackProxy<HttpData<GetEmoticonsApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<GetEmoticonsApi.Bean>) {
                    val list = result.getData() ?: return
                    AppCache.setEmoticons(list)
                    emoticonAdapter.setData(list)
                }
            })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvBtnSend -> sendText()
            R.id.ivBtnEmoticon -> toggleEmoticons()
            R.id.tvBtnDelete -> {
                // Deletion runs in the view model; multi-select closes whether or not anything was
                // selected.
                val selected = adapter?.selectionHelper?.getSelectedItems().orEmpty()
                if (selected.isNotEmpty()) {
                    viewModel?.sendAction(ChatAction.Delete(selected))
                }
                setMultiSelect(false)
            }
            R.id.tvBtnCancelSelect -> setMultiSelect(false)
        }
    }

    override fun onDestroyView() {
        // Stops the typing animation before the view it animates is destroyed.
        typingAnimationHelper.cancel()
        super.onDestroyView()
    }
}
