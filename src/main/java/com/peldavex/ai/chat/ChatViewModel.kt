/*
 * Each action from the screen starts a coroutine that posts one request on the IO dispatcher and
 * folds the answer into a single MutableStateFlow of ChatState; failures go out once through
 * noticeFlow. The paging counters and the running rewrite job live here and are read by later
 * actions, so LoadMore and StopCall build on earlier loads. Lists rebuilt by loads, sends and
 * rewrites pass through stamp, which writes hasMore into each message. toMessage turns server
 * records into ChatMessage subclasses, and wireType maps them back to the server's type codes for
 * a rewrite.
 */
package com.peldavex.ai.chat

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.model.ResponseClass
import com.peldavex.ai.extendedfunction.toLongOrDefault
import com.peldavex.ai.http.api.AiDeleteRecordApi
import com.peldavex.ai.http.api.AiRewriteApi
import com.peldavex.ai.http.api.ChatGetRecordApi
import com.peldavex.ai.http.api.ChatSendApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.sse.MsgData
import constant.MessageStatus
import constant.MessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ChatMessage

/**
 * Holds one conversation: reads its record page by page, sends, rewrites and deletes messages,
 * and tells the screen through [stateFlow] (what to show) and [notices] (what to say once).
 */
class ChatViewModel : ViewModel() {

    companion object {
        /**
         * Records per page; a read of several pages at once asks for one page of PAGE_SIZE × pages
         * records.
         */
        const val PAGE_SIZE = 20

        /** The server's answer for a feature that needs membership. */
        const val CODE_MEMBER_ONLY = 402
    }

    private val state = MutableStateFlow(ChatState())
    val stateFlow: StateFlow<ChatState> = state

    /**
     * The buffer lets emit return at once while a collector is slow; with no collector at all, a
     * notice is dropped.
     */
    private val noticeFlow = MutableSharedFlow<ChatNotice>(extraBufferCapacity = 8)
    val notices: SharedFlow<ChatNotice> = noticeFlow

    private var aiId: String? = null
    /**
     * Pages the list holds; after a multi-page read from page 1 it counts all of them, so LoadMore
     * asks for the page that follows.
     */
    private var loadedPages = 0
    private var hasMore = false
    private var rewriteJob: Job? = null

    fun sendAction(action: ChatAction) {
        when (action) {
            is ChatAction.Load -> {
                aiId = action.aiId
                load(1, 1)
            }
            // For example, with 3 pages loaded, LoadMore asks for page 4 of 20 records.
            ChatAction.LoadMore -> load(loadedPages + 1, 1)
            is ChatAction.Send -> send(action.content, action.msgType)
            // the pages shown so far are read again in one request
            ChatAction.StopCall -> load(1, loadedPages.coerceAtLeast(1))
            ChatAction.ResetRewrite -> resetRewrite()
            is ChatAction.Rewrite -> rewrite(action.message, action.content)
            is ChatAction.Delete -> delete(action.messages)
        }
    }

    /** Reads [pages] pages of the record starting at [page]; page 1 replaces the list, a later page goes in front. */
    private fun load(page: Int, pages: Int) {
        // loading goes true before the request so the spinner stays until an answer arrives; both
        // outcomes set it back to false.
        state.update { it.copy(loading = true) }
        viewModelScope.launch {
            // The page size grows with pages: StopCall with 3 pages loaded asks for page 1 of 60
            // records, so the same range is read in one request.
            val result = post(ChatGetRecordApi().setAiId(aiId).setPage(page).setPageSize(PAGE_SIZE * pages),
                object : ResponseClass<HttpData<ChatGetRecordApi.Bean>>() {})
            val bean = result?.getData()
            // A failed or unanswered request leaves the messages and the paging untouched. With no
            // answer the toast text is null, and the screen then uses its own text.
            if (result == null || !result.isSuccess() || bean == null) {
                state.update { it.copy(loading = false) }
                noticeFlow.emit(ChatNotice.Toast(result?.getMessage()))
                return@launch
            }
            // A multi-page read from page 1 stores the page count (3 for 60 records); a single
            // later page stores its own number.
            loadedPages = if (page == 1) pages else page
            // With count 45, two loaded pages give 40 < 45, so more remain; three pages give 60 ≥
            // 45, so none remain. The flag is set before stamp runs, so the new list carries it.
            hasMore = loadedPages * PAGE_SIZE < bean.count
            val messages = bean.data_list.orEmpty().map { it.toMessage() }
            state.update {
                // The old info is kept when the answer has none. Only page 1 scrolls to the end,
                // so older pages added in front keep the reading position.
                it.copy(
                    info = bean.info ?: it.info,
                    messages = stamp(if (page == 1) messages else messages + it.messages),
                    shouldScrollToEnd = page == 1,
                    loading = false,
                )
            }
        }
    }

    private fun send(content: String, msgType: String) {
        // The indicator shows while the request runs; the messages the send returns are appended
        // at the end.
        state.update { it.copy(isTyping = true) }
        viewModelScope.launch {
            val result = post(ChatSendApi().setAiId(aiId).setContent(content).setType(msgType),
                object : ResponseClass<HttpData<List<MsgData>>>() {})
            val sent = result?.getData()
            if (result != null && result.isSuccess() && sent != null) {
                state.update {
                    it.copy(messages = stamp(it.messages + sent.map { data -> data.toMessage() }),
                        shouldScrollToEnd = true, isTyping = false)
                }
            } else {
                state.update { it.copy(isTyping = false) }
                noticeFlow.emit(ChatNotice.Toast(result?.getMessage()))
            }
        }
    }

    private fun rewrite(message: ChatMessage, content: String) {
        // The message is marked RETRYING at once; messages that are not text are left unchanged.
        replace(message.id) { (it as? ChatMessage.TextMessage)?.copy(status = MessageStatus.RETRYING) ?: it }
        state.update { it.copy(isTyping = true, shouldScrollToEnd = false) }
        // Kept so ResetRewrite can cancel it. A cancelled job does not resume after post, so the
        // list is then restored by resetRewrite instead.
        rewriteJob = viewModelScope.launch {
            val result = post(
                AiRewriteApi().setAiId(aiId).setContent(content).setMsgId(message.id).setMsgType(wireType(message)),
                object : ResponseClass<HttpData<AiRewriteApi.Bean>>() {})
            val bean = result?.getData()
            if (result != null && result.isSuccess() && bean != null) {
                // The answer is rebuilt as a MsgData so it goes through the same toMessage
                // mapping; a create_time that fails to parse takes toLongOrDefault's default.
                val rewritten = MsgData(bean.ai_id, bean.create_time.toLongOrDefault(), bean.create_user_id, bean.id,
                    bean.msg_content, bean.role, bean.type).toMessage()
                // The new message takes the old one's place in the list, under its own id.
                replace(message.id) { rewritten }
            } else {
                // On failure the original message is put back with the status it had before
                // RETRYING.
                replace(message.id) { message }
                // The membership code opens the membership prompt; any other code, or no answer,
                // shows the text as a toast.
                noticeFlow.emit(
                    if (result?.getCode() == CODE_MEMBER_ONLY) ChatNotice.MemberPrompt(result.getMessage())
                    else ChatNotice.Toast(result?.getMessage()))
            }
            state.update { it.copy(isTyping = false) }
        }
    }

    private fun resetRewrite() {
        rewriteJob?.cancel()
        rewriteJob = null
        state.update { current ->
            current.copy(isTyping = false, messages = stamp(current.messages.map {
                // Every message still RETRYING goes back to SENT, whatever its status was before
                // the rewrite began.
                if (it is ChatMessage.TextMessage && it.status == MessageStatus.RETRYING) it.copy(status = MessageStatus.SENT) else it
            }))
        }
    }

    private fun delete(messages: List<ChatMessage>) {
        viewModelScope.launch {
            val deleted = HashSet<String>()
            var failure: String? = null
            // One request per message, one after another; each failure overwrites the failure
            // text, so the last one is kept.
            for (message in messages) {
                val result = post(AiDeleteRecordApi().setAiId(aiId).setMsgId(message.id),
                    object : ResponseClass<HttpData<Any>>() {})
                // Only messages whose request succeeded are removed from the list.
                if (result != null && result.isSuccess()) deleted.add(message.id) else failure = result?.getMessage()
            }
            state.update { current ->
                current.copy(messages = current.messages.filter { it.id !in deleted }, shouldScrollToEnd = false)
            }
            // One toast covers every failure; for example, 2 of 5 failing shows only the last
            // failure's text.
            if (deleted.size < messages.size) {
                noticeFlow.emit(ChatNotice.Toast(failure))
            }
        }
    }

    /**
     * shouldScrollToEnd is false so that changing a row in place does not jump to the bottom.
     */
    private fun replace(id: String, change: (ChatMessage) -> ChatMessage) {
        state.update { current ->
            current.copy(messages = stamp(current.messages.map { if (it.id == id) change(it) else it }),
                shouldScrollToEnd = false)
        }
    }

    /** Marks every message with whether older records remain (the screen reads it from the last one). */
    private fun stamp(messages: Collection<ChatMessage>): List<ChatMessage> =
        messages.map { it.apply { hasMore = this@ChatViewModel.hasMore } }

    /** Null when the request could not be made or answered. */
    private suspend fun <T> post(api: IRequestApi, type: ResponseClass<HttpData<T>>): HttpData<T>? =
        withContext(Dispatchers.IO) {
            // Any exception from the request or its parsing becomes null, so callers treat it like
            // a failed answer.
            try {
                // The blocking execute runs on Dispatchers.IO, with the process lifecycle owner
                // rather than a screen.
                EasyHttp.post(ProcessLifecycleOwner.get()).api(api).execute(type)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * The reverse of toMessage's type codes; text and audio-and-text messages both fall to "1".
     */
    private fun wireType(message: ChatMessage): String = when (message.type) {
        MessageType.IMAGE -> "2"
        MessageType.CALL_SELF, MessageType.CALL_OTHER -> "3"
        MessageType.TRANSFER_SELF, MessageType.TRANSFER_OTHER -> "4"
        MessageType.NOTICE -> "5"
        else -> "1"
    }

    /**
     * A record as the server keeps it: role "user" for the user's own messages; type "1" text,
     * "2" image, "3" call (content = seconds), "4" transfer, "5" notice. The AI's texts can be read
     * aloud, so they take the audio-and-text row.
     */
    private fun MsgData.toMessage(): ChatMessage {
        // Only role "user" counts as the user's own; every other role takes the AI side.
        val self = role == "user"
        // Missing fields become empty strings, so the built messages never carry a null id or
        // content.
        val id = id.orEmpty()
        val aiId = ai_id.orEmpty()
        val content = msg_content.orEmpty()
        return when {
            // A system role wins over any type code.
            role == "system" || type == "5" -> ChatMessage.SystemMessage(id, aiId, content, create_time)
            type == "2" -> ChatMessage.ImageMessage(id, aiId, null, content, width, height, create_time)
            type == "3" -> ChatMessage.CallMessage(id, aiId, content, create_time,
                if (self) MessageType.CALL_SELF else MessageType.CALL_OTHER)
            // The transfer's amount is used when present; otherwise the content is used.
            type == "4" -> ChatMessage.TransferMessage(id, aiId, transfer?.amount ?: content, transfer, create_time,
                if (self) MessageType.TRANSFER_SELF else MessageType.TRANSFER_OTHER)
            else -> ChatMessage.TextMessage(id, create_user_id.orEmpty(), content, aiId, create_time,
                type = if (self) MessageType.TEXT else MessageType.AUDIO_AND_TEXT)
        }
    }
}
