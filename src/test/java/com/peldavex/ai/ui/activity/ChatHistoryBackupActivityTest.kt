/*
 * Covers chat history backups: backing up a server conversation and restoring it, and adding files
 * through the document picker. It also covers downloading a backup to Downloads, deleting one,
 * refusing a file that is not a backup, and the write steps used on older Android. The backup
 * screen asks ChatHistoryBackupSelActivity for a result and lists its backups in rvList; rows are
 * read only once their view holders exist. Conversations are read and changed through ChatRoutes
 * on a local backend signed in before each test. Downloads are caught by output streams registered
 * for Downloads URIs on the shadow content resolver.
 */
package com.peldavex.ai.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.ChatRoutes
import com.peldavex.ai.R
import com.hjq.permissions.Permission
import com.peldavex.ai.db.ChatHistoryRepository
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import kotlinx.coroutines.runBlocking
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
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class ChatHistoryBackupActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = startBackend()
        backend.signIn()
    }

    @After
    fun stop() = backend.stop()

    /**
     * The backend's live message list for user 1 with the given AI; clearing it changes the
     * server's data directly.
     */
    private fun record(aiId: String) = ChatRoutes.of(backend).record("1", aiId)

    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rvList)!!

    /**
     * A row's view holder exists only once the list has laid that row out, so it is waited for
     * before its text is read.
     */
    private fun rowText(activity: Activity, position: Int, id: Int): String {
        waitUntil { rows(activity).findViewHolderForAdapterPosition(position) != null }
        return rows(activity).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)!!.text.toString()
    }

    /**
     * Returns the whole row when id is null, otherwise the child view with that id.
     */
    private fun rowView(activity: Activity, position: Int, id: Int? = null): View {
        waitUntil { rows(activity).findViewHolderForAdapterPosition(position) != null }
        val item = rows(activity).findViewHolderForAdapterPosition(position)!!.itemView
        return if (id == null) item else item.findViewById(id)!!
    }

    /** Picks a conversation in the selection screen (none when [title] is null) and hands the result back. */
    private fun choose(backup: ChatHistoryBackupActivity, title: String?) {
        backup.findViewById<View>(R.id.tvBtnBackupChat)!!.performClick()
        // The backup screen asks for a result, and its request intent is used to build the
        // selection screen.
        val request = shadowOf(backup).nextStartedActivityForResult.intent
        val select = Robolectric.buildActivity(ChatHistoryBackupSelActivity::class.java, request).setup().get()
        // The selection list must first show both of the backend's conversations.
        waitUntil { rows(select).adapter?.itemCount == 2 }
        if (title != null) {
            // Finds the row with the title among the two, since their order is not fixed by the
            // test.
            val position = (0..1).first { rowText(select, it, R.id.tvTitle) == title }
            rowView(select, position).performClick()
        }
        select.findViewById<View>(R.id.tvBtnConfirm)!!.performClick()
        assertTrue(select.isFinishing)
        // Passes the selection screen's own result code and intent back, as the system would when
        // it finishes.
        shadowOf(backup).receiveResult(request, shadowOf(select).resultCode, shadowOf(select).resultIntent)
    }

    @Test
    fun aConversationIsBackedUpFromTheServerAndRestored() {
        val backup = Robolectric.buildActivity(ChatHistoryBackupActivity::class.java).setup().get()
        // confirming without a choice backs up nothing
        choose(backup, null)
        // No backup row is added when nothing was chosen.
        assertEquals(0, rows(backup).adapter!!.itemCount)

        choose(backup, "小柚")
        waitUntil { rows(backup).adapter!!.itemCount == 1 }
        assertEquals("与小柚的聊天记录.json", rowText(backup, 0, R.id.tvName))
        // The info text ends with the message count, seven for this conversation.
        assertTrue(rowText(backup, 0, R.id.tvInfo).endsWith("7条消息"))
        // Snapshot of the message texts at backup time, compared after restoring.
        val saved = record("101").map { it.get("msg_content").asString }

        // the conversation changes on the server; tapping the backup puts it back
        record("101").clear()
        ChatRoutes.of(backend).addRecord("1", "101", "user", "1", "新消息", System.currentTimeMillis())
        // Tapping the row restores it; the success toast marks the end.
        rowView(backup, 0).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == backup.getString(R.string.resume_chatting_success) }
        // Restoring puts back exactly the saved messages in order, and the message added later is
        // gone.
        assertEquals(saved, record("101").map { it.get("msg_content").asString })
    }

    @Test
    fun anAddedFileIsDownloadedAndDeletedAndANonBackupIsRefused() {
        val backup = Robolectric.buildActivity(ChatHistoryBackupActivity::class.java).setup().get()
        val dir = File(backup.cacheDir, "picked").apply { mkdirs() }
        // A well-formed backup: ai_id, title, time and a list of two messages.
        val good = File(dir, "阿澈.json").apply {
            writeText("""{"ai_id":"102","title":"阿澈","time":1700000000,"list":[""" +
                """{"id":"900","ai_id":"102","role":"user","type":"1","msg_content":"早","create_time":1700000000000},""" +
                """{"id":"901","ai_id":"102","role":"assistant","type":"1","msg_content":"早安","create_time":1700000001000}]}""")
        }
        val bad = File(dir, "notes.txt").apply { writeText("这不是备份") }
        // Adds the files one after another; each pick must be an OPEN_DOCUMENT request, and the
        // list grows by one per file, e.g. 0 + 1 then 1 + 1 = 2.
        for ((count, file) in listOf(good, bad).withIndex()) {
            backup.findViewById<View>(R.id.sflBtnAddJson)!!.performClick()
            val pick = shadowOf(backup).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
            shadowOf(backup).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            waitUntil { rows(backup).adapter!!.itemCount == count + 1 }
        }
        // The file added last is at row 0, and the valid backup with its two messages is at row 1.
        assertEquals("notes.txt", rowText(backup, 0, R.id.tvName))
        assertTrue(rowText(backup, 1, R.id.tvInfo).endsWith("2条消息"))

        // a file that is no backup is not sent
        val before = record("102").size
        rowView(backup, 0).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == backup.getString(R.string.backup_error) }
        // The refused file sent nothing, so the conversation keeps the same number of messages.
        assertEquals(before, record("102").size)

        // download: written to Downloads
        val written = HashMap<Uri, ByteArrayOutputStream>()
        // The id of the inserted URI is not known in advance, so streams are registered for ids 1
        // to 5; written.values.single() then requires exactly one of them to be opened.
        for (id in 1L..5L) {
            val uri = android.content.ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id)
            shadowOf(backup.contentResolver).registerOutputStreamSupplier(uri) { ByteArrayOutputStream().also { written[uri] = it } }
        }
        rowView(backup, 1, R.id.tvBtnDownload).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "阿澈.json" }
        // The last insert into the resolver must name the download after the file.
        val insert = shadowOf(backup.contentResolver).insertStatements.last()
        assertEquals("阿澈.json", insert.contentValues.getAsString(MediaStore.Downloads.DISPLAY_NAME))
        // The bytes written must match the original file exactly.
        assertEquals(good.readText(), written.values.single().toString(Charsets.UTF_8.name()))

        // delete, after confirming
        rowView(backup, 1, R.id.tvBtnDel).performClick()
        // Deleting needs confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        waitUntil { rows(backup).adapter!!.itemCount == 1 }
        assertEquals("notes.txt", rowText(backup, 0, R.id.tvName))
        // The repository must keep only notes.txt, and chat_backups may no longer hold any file
        // ending with the deleted name.
        val left = runBlocking { ChatHistoryRepository.getAll() }
        assertEquals(listOf("notes.txt"), left.map { it.fileName })
        assertFalse(File(backup.filesDir, "chat_backups").listFiles()!!.any { it.name.endsWith("阿澈.json") })
    }

    @Test
    fun aDownloadThatFailedPartwayCanBeTriedAgain() {
        val backup = Robolectric.buildActivity(ChatHistoryBackupActivity::class.java).setup().get()
        // 5000 repetitions of two CJK characters, 3 UTF-8 bytes each, make 30000 bytes, enough to
        // be written in more than one part.
        val file = File(File(backup.cacheDir, "picked").apply { mkdirs() }, "长.json").apply { writeText("备份".repeat(5000)) }
        backup.findViewById<View>(R.id.sflBtnAddJson)!!.performClick()
        val pick = shadowOf(backup).nextStartedActivityForResult
        shadowOf(backup).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitUntil { rows(backup).adapter!!.itemCount == 1 }

        // the first download stops after its first part
        var full = true
        val written = ByteArrayOutputStream()
        for (id in 1L..5L) {
            val uri = android.content.ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id)
            shadowOf(backup.contentResolver).registerOutputStreamSupplier(uri) {
                if (!full) written else object : OutputStream() {
                    var parts = 0
                    override fun write(b: Int) { throw IOException("存储空间不足") }
                    override fun write(b: ByteArray, off: Int, len: Int) {
                        if (++parts > 1) throw IOException("存储空间不足")
                    }
                }
            }
        }
        rowView(backup, 0, R.id.tvBtnDownload).performClick()
        // The IOException's message is shown as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "存储空间不足" }
        // From now on the suppliers return the shared buffer, so the second attempt can complete.
        full = false
        rowView(backup, 0, R.id.tvBtnDownload).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "长.json" }
        // The retry writes the whole text, so the failed attempt did not stop the row from being
        // downloaded again.
        assertEquals(file.readText(), written.toString(Charsets.UTF_8.name()))
    }

    @Test
    fun theOlderAndroidsWriteStepsAnswerARefusalOrAFailedWriteWithFalse() {
        val backup = Robolectric.buildActivity(ChatHistoryBackupActivity::class.java).setup().get()
        val answers = ArrayList<Boolean>()
        // Records each boolean the steps resume with; getOrThrow fails the test if a step resumes
        // with an exception instead.
        val caller = Continuation<Boolean>(EmptyCoroutineContext) { answers += it.getOrThrow() }
        // the storage permission refused
        StoragePermissionCallback(kotlin.jvm.internal.Ref.ObjectRef(), backup, caller, "阿澈.json", "{}") {}
            .onDenied(listOf(Permission.WRITE_EXTERNAL_STORAGE), false)
        // a title with a slash names a folder that Downloads does not hold
        runBlocking { WriteJsonAndResumeCoroutine(caller, "阿澈/小柚.json", backup, "{}") {}.invoke() }
        // Exactly two answers, both false, in call order: the refused permission first, then the
        // failed write.
        assertEquals(listOf(false, false), answers)
    }
}
