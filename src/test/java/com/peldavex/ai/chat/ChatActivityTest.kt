/*
 * Robolectric tests of the chat screen against the test backend. Before each test a fresh backend
 * starts and user "1" signs in. open launches the chat as its callers do and waits until the
 * adapter holds as many messages as the backend record for that AI. Assertions check the views
 * through bound holders, which row scrolls into view, and check the stored record through
 * ChatRoutes. So each behaviour is verified both on screen and on the server side.
 */
package com.peldavex.ai.chat

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.ChatRoutes
import chat.viewholder.AudioTextViewHolder
import chat.viewholder.BaseMessageViewHolder
import chat.viewholder.CallSelfViewHolder
import chat.viewholder.ImageViewHolder
import chat.viewholder.NoticeViewHolder
import chat.viewholder.TextViewHolder
import chat.viewholder.TransferOtherViewHolder
import chat.viewholder.TransferSelfViewHolder
import com.peldavex.ai.http.api.ChatGetRecordApi
import com.peldavex.ai.R
import com.peldavex.ai.ask
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.event.flow.FlowEventBus
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.ui.activity.MemberActivity
import com.peldavex.ai.waitUntil
import constant.MessageStatus
import constant.MessageType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.ChatMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {

    private lateinit var backend: BackendServer
    private lateinit var token: String
    /**
     * Reads the application again on each access, so every test uses the application of its own
     * Robolectric run.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        backend = startBackend()
        token = backend.signIn()
    }

    @After
    fun stop() = backend.stop()

    /**
     * The record between user "1" and the AI. Conversation "101" starts with seven entries, as the
     * first test asserts.
     */
    private fun record(aiId: String = "101") = ChatRoutes.of(backend).record("1", aiId)

    /** Opens the chat as its callers do: ChatActivity.start(context, id, "2"). */
    private fun open(aiId: String = "101", shown: Int = record(aiId).size): ChatActivity {
        ChatActivity.start(app, aiId, "2")
        // start only queues an intent on the application; it is taken here and the activity is
        // built from it.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // shown defaults to the whole record. The paging test passes PAGE_SIZE, because only one
        // page is loaded at first.
        waitUntil { adapter(activity).currentList.size == shown }
        return activity
    }

    private fun text(holder: BaseMessageViewHolder, id: Int) = holder.itemView.findViewById<TextView>(id)!!.text.toString()

    private fun fragment(activity: ChatActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.flChatContainer) as ChatFragment

    private fun adapter(activity: ChatActivity) = fragment(activity).adapter!!

    private fun list(activity: ChatActivity) = activity.findViewById<RecyclerView>(R.id.rvChatList)!!

    /** The bound row of [position], scrolled into view. */
    private fun row(activity: ChatActivity, position: Int): BaseMessageViewHolder {
        // RecyclerView binds rows lazily, and findViewHolderForAdapterPosition gives null for an
        // unbound row. So the test scrolls, then waits for a layout pass.
        list(activity).scrollToPosition(position)
        waitUntil { list(activity).findViewHolderForAdapterPosition(position) != null }
        return list(activity).findViewHolderForAdapterPosition(position) as BaseMessageViewHolder
    }

    private fun send(activity: ChatActivity, text: String) {
        activity.findViewById<EditText>(R.id.etChatInput)!!.setText(text)
        activity.findViewById<View>(R.id.tvBtnSend)!!.performClick()
    }

    @Test
    fun openingAConversationShowsItsRecordAndSendingGetsAReply() {
        val activity = open()
        // The title is the AI's name from the seeded conversation.
        assertEquals("小柚", activity.titleBar?.title.toString())
        // Seeded order: a notice, the user's text, an AI reply shown as audio-text, a call by the
        // user, and a transfer to the user.
        val notice = row(activity, 0) as NoticeViewHolder
        assertEquals("你已添加小柚为好友，开始聊天吧", notice.itemView.findViewById<TextView>(R.id.tvContentMsg)!!.text.toString())
        assertEquals("你好呀", (row(activity, 1) as TextViewHolder).contentView?.text.toString())
        val reply = row(activity, 2) as AudioTextViewHolder
        assertEquals("你好！今天过得怎么样？", reply.contentView?.text.toString())
        assertEquals("小柚", reply.itemView.findViewById<TextView>(R.id.tvNameMsg)!!.text.toString())
        assertEquals("01:15", (row(activity, 3) as CallSelfViewHolder).itemView.findViewById<TextView>(R.id.tvCallDuration)!!.text.toString())
        val transfer = row(activity, 4) as TransferOtherViewHolder
        assertEquals("¥5.20", transfer.amountView?.text.toString())
        assertEquals(app.getString(R.string.transfer_to_you), transfer.contentView?.text.toString())

        // an empty message is not sent
        send(activity, "   ")
        // Whitespace-only input shows the empty-input toast and leaves the record at seven.
        assertEquals(app.getString(R.string.chat_input_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(7, record().size)

        send(activity, "今晚吃什么")
        val typing = activity.findViewById<TextView>(R.id.tvTyping)!!
        assertEquals(View.VISIBLE, typing.visibility)
        // Each send adds the user's message and one reply: 7 becomes 9, then 9 becomes 11.
        waitUntil { adapter(activity).currentList.size == 9 }
        send(activity, "想吃火锅")
        waitUntil { adapter(activity).currentList.size == 11 }
        assertEquals(11, record().size)
        // Index 7 is the first message sent in this test, stored as typed.
        assertEquals("今晚吃什么", record()[7].get("msg_content").asString)
        val last = adapter(activity).currentList.last() as ChatMessage.TextMessage
        // The check only needs the reply to contain the sent text, not to equal it.
        assertTrue(last.content.contains("想吃火锅"))
        assertEquals(last.content, (row(activity, 10) as AudioTextViewHolder).contentView?.text.toString())
        // the typing indicator stays three seconds, then goes
        waitUntil(8000) { typing.visibility == View.GONE }
        // After it hides, the fragment no longer forces the indicator on.
        assertFalse(fragment(activity).isTypingIndicatorForcedVisible)
    }

    @Test
    fun rewritingAReplyIsForMembersAndReplacesItsText() {
        val activity = open()
        val reply = row(activity, 2) as AudioTextViewHolder
        // A tap on an AI reply opens an edit dialog filled with the reply's current text.
        reply.contentView!!.performClick()
        var dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.edtInput)!!
        assertEquals("你好！今天过得怎么样？", input.text.toString())
        input.setText("你好！今天累不累？")
        dialog.findViewById<View>(R.id.ivBtnSend)!!.performClick()
        // not a member: the stand-in refuses, nothing changes, and membership is offered
        waitUntil { ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog().isShowing }
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer.findViewById<TextView>(R.id.tv_message_message)!!.text.contains("会员"))
        offer.findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        // Confirming the membership offer starts MemberActivity.
        assertEquals(MemberActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The refused rewrite leaves both the stored text and the shown text unchanged.
        assertEquals("你好！今天过得怎么样？", record()[2].get("msg_content").asString)
        waitUntil { (row(activity, 2) as AudioTextViewHolder).contentView?.text.toString() == "你好！今天过得怎么样？" }

        // The member flag is changed directly on the backend's user, so the next attempt is
        // allowed.
        backend.user("1").addProperty("memberStatus", 1)
        // the second tap comes after the chat's click throttle (500 ms)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        (row(activity, 2) as AudioTextViewHolder).contentView!!.performClick()
        dialog = ShadowDialog.getLatestDialog()
        // an empty text is not sent
        dialog.findViewById<EditText>(R.id.edtInput)!!.setText("")
        dialog.findViewById<View>(R.id.ivBtnSend)!!.performClick()
        // An empty rewrite starts no reply, so the typing state stays false.
        assertFalse(fragment(activity).viewModel!!.stateFlow.value.isTyping)
        (row(activity, 2) as AudioTextViewHolder).contentView!!.performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtInput)!!.setText("你好！今天累不累？")
        dialog.findViewById<View>(R.id.ivBtnSend)!!.performClick()
        waitUntil { (row(activity, 2) as AudioTextViewHolder).contentView?.text.toString() == "你好！今天累不累？" }
        assertEquals("你好！今天累不累？", record()[2].get("msg_content").asString)

        // a long press edits the user's own message in place
        val own = row(activity, 5) as TextViewHolder
        // A long press on the user's own text opens an in-place edit popup, not the rewrite
        // dialog.
        own.contentView!!.performLongClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<EditText>(R.id.etBubbleInput)!!.setText("还行，刚加完班")
        popup.contentView.findViewById<View>(R.id.tvBubbleSubmit)!!.performClick()
        // Submitting closes the popup before the save reaches the backend, so both checks that
        // follow wait.
        assertFalse(popup.isShowing)
        waitUntil { record()[5].get("msg_content").asString == "还行，刚加完班" }
        waitUntil { (row(activity, 5) as TextViewHolder).contentView?.text.toString() == "还行，刚加完班" }
    }

    @Test
    fun multiSelectDeletesTheChosenMessages() {
        val activity = open()
        // The title bar's third child is the button that enters and leaves multi-select.
        val rightButton = activity.titleBar!!.getChildAt(2)
        // nothing chosen: leaving multi-select deletes nothing
        rightButton.performClick()
        activity.findViewById<View>(R.id.tvBtnDelete)!!.performClick()
        assertEquals(7, record().size)

        // Enters multi-select again; every row now shows its check layout.
        rightButton.performClick()
        assertEquals(View.VISIBLE, row(activity, 1).checkLayout!!.visibility)
        row(activity, 1).checkLayout!!.performClick()
        row(activity, 5).checkLayout!!.performClick()
        assertTrue(row(activity, 5).checkBox!!.isChecked)
        activity.findViewById<View>(R.id.tvBtnDelete)!!.performClick()
        // Rows 1 and 5 are deleted: 7 becomes 5.
        waitUntil { adapter(activity).currentList.size == 5 }
        // Of the records with type "1", only these two remain, so both chosen rows were removed on
        // the backend too.
        assertEquals(listOf("你好！今天过得怎么样？", "辛苦啦，记得早点休息。"),
            record().filter { it.get("type").asString == "1" }.map { it.get("msg_content").asString })
        // Deleting also leaves multi-select, which hides the check layouts.
        assertEquals(View.GONE, row(activity, 1).checkLayout!!.visibility)
    }

    @Test
    fun anEndedCallShowsItsRecord() {
        val activity = open()
        // The call is started and ended directly on the backend, as the call screen would do it.
        val room = backend.ask("Call/start_voice_call", token, "ai_id" to "101").asJsonObject["room_id"].asString
        // The sleep makes the call last at least a second, so use_seconds is above zero.
        Thread.sleep(1000)
        val used = backend.ask("Call/end_voice_call", token, "room_id" to room).asJsonObject["use_seconds"].asLong
        // another conversation's call changes nothing here
        AppEvent.ChangeChatCallEvent("102", 42).postSticky()
        AppEvent.ChangeChatCallEvent("101", 42).postSticky()
        // Only the event for "101" adds the call row: 7 becomes 8.
        waitUntil { adapter(activity).currentList.size == 8 }
        // Example: use_seconds 1 is shown as "00:01". The format assumes the call lasted under a
        // minute.
        assertEquals("00:%02d".format(used), text(row(activity, 7) as CallSelfViewHolder, R.id.tvCallDuration))
        // the event is replaced so it is handled once
        val last = runBlocking { FlowEventBus.stickyEvents.first { it == AppEvent.ChangeChatCallEvent("101", 0L) } }
        assertEquals(AppEvent.ChangeChatCallEvent("101", 0L), last)
    }

    @Test
    fun pullingDownShowsOlderMessagesUntilThereAreNoMore() {
        val routes = ChatRoutes.of(backend)
        // The records start an hour back, one second apart, so their order is set by i.
        val start = System.currentTimeMillis() - 3_600_000
        for (i in 1..30) {
            // Odd i is stored as the user and even i as the assistant, so "消息30" is the newest.
            routes.addRecord("1", "102", if (i % 2 == 0) "assistant" else "user", "1", "消息$i", start + i * 1000L)
        }
        val activity = open("102", shown = ChatViewModel.PAGE_SIZE)
        assertEquals("消息30", (adapter(activity).currentList.last() as ChatMessage.TextMessage).content)
        val refresh = fragment(activity).refreshLayout!!
        // autoRefresh returns true when it starts a refresh.
        assertTrue(refresh.autoRefresh())
        // 32 means the conversation holds two records besides the 30 added, the oldest being "在吗".
        waitUntil { adapter(activity).currentList.size == 32 }
        assertEquals("在吗", (adapter(activity).currentList.first() as ChatMessage.TextMessage).content)
        waitUntil { !refresh.isRefreshing }
        // everything is shown: pulling down no longer loads
        assertFalse(refresh.autoRefresh())
    }

    @Test
    fun aRecycledRowShowsNothingOfItsEarlierMessage() {
        val activity = open()
        // an image row that showed a retry under way is rebound with a failed image: the retry button alone
        val image = ImageViewHolder.create(list(activity))
        val sent = ChatMessage.ImageMessage("i1", "101", null, "https://example.com/a.png", 100, 100, 0L)
        // Binding RETRYING and then FAILED checks that the second bind hides the progress the
        // first one showed.
        image.bindStatus(sent.copy(status = MessageStatus.RETRYING), 0)
        image.bindStatus(sent.copy(status = MessageStatus.FAILED), 0)
        assertEquals(View.VISIBLE, image.statusButton!!.visibility)
        assertEquals(View.GONE, image.statusProgress!!.visibility)

        // a transfer row rebound with a transfer that has no details keeps no status of the earlier one
        val transfer = TransferSelfViewHolder.create(list(activity))
        val received = ChatGetRecordApi.TransferData("5.20", null, 1, 2)
        transfer.bindContent(ChatMessage.TransferMessage("t1", "101", "5.20", received, 0L, MessageType.TRANSFER_SELF), transfer, 0)
        // The second transfer has no transferData, so the content text from the first must be
        // cleared, not kept.
        transfer.bindContent(ChatMessage.TransferMessage("t2", "101", "8.00", null, 0L, MessageType.TRANSFER_SELF), transfer, 1)
        assertEquals("¥8.00", text(transfer, R.id.tvTransferMsgNum))
        assertEquals("", text(transfer, R.id.tvTransferMsgContent))
    }

    @Test
    fun anEmoticonIsSentAsAnImage() {
        val activity = open()
        activity.findViewById<View>(R.id.ivBtnEmoticon)!!.performClick()
        val grid = activity.findViewById<RecyclerView>(R.id.rvEmoticons)!!
        // The test waits until the grid has loaded all three emoticons and bound position 1.
        waitUntil { (grid.adapter?.itemCount ?: 0) == 3 && grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The list grows by two, from 7 to 9.
        waitUntil { adapter(activity).currentList.size == 9 }
        // Picking an emoticon closes the panel.
        assertEquals(View.GONE, grid.visibility)
        // Index 7, the first new item, is the emoticon, sent as an image with its remote URL.
        val image = adapter(activity).currentList[7] as ChatMessage.ImageMessage
        assertEquals("https://example.com/emoticons/shy.png", image.remoteUrl)
        assertEquals("2", record()[7].get("type").asString)
        assertTrue(row(activity, 7) is chat.viewholder.ImageViewHolder)
    }
}
