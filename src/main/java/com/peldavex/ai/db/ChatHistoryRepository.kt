/*
 * Stores chat backups in their own database file, chat_history.db, with every row tagged by a user
 * id and every read filtered by it. The user is the one set with loadHistory, or KvStore's user
 * when none has been set. Files the user added are written under files/chat_backups and only their
 * path is stored, while server exports keep their JSON in the row. delete removes the row and any
 * such file. getAll, getById and delete switch to Dispatchers.IO, but save runs on the caller's
 * thread.
 */
package com.peldavex.ai.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.JsonParser
import com.peldavex.ai.other.KvStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import runtime.AppRuntime
import java.io.File

/**
 * One stored chat backup: a JSON file the user added (sourceType 0, kept as a file at filePath) or
 * an export from the server (sourceType 1, its JSON kept in content).
 */
data class ChatHistoryEntity(
    val id: Long,
    val fileName: String,
    val filePath: String,
    val content: String?,
    val time: Long,
    val sourceType: Int,
    val aiId: String,
    val recordCount: Int,
    val fileSize: Long,
)

/**
 * The signed-in user's chat backups, in a local database (newest first).
 */
object ChatHistoryRepository {

    private const val TABLE = "chat_backup"

    @Volatile
    private var userId: String? = null

    private var openHelper: Helper? = null

    /** The database of the running application. */
    private val helper: Helper
        get() {
            val context = AppRuntime.instance.context
            // The helper is reused only for the identical Context object; otherwise a new Helper
            // is built and kept.
            return openHelper?.takeIf { it.context === context } ?: Helper(context).also { openHelper = it }
        }

    /** Lists the backups of [userId] from now on. */
    fun loadHistory(userId: String?) {
        // Passing null makes later calls fall back to KvStore's user id, read again on each call.
        this.userId = userId
    }

    private fun currentUser(): String = userId ?: KvStore.getUserId()

    suspend fun getAll(): List<ChatHistoryEntity> = withContext(Dispatchers.IO) {
        // Newest first by time, with id DESC breaking ties, so of two backups with the same time
        // the later insert comes first.
        helper.readableDatabase.query(TABLE, null, "user_id = ?", arrayOf(currentUser()), null, null, "time DESC, id DESC")
            .use { cursor -> generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList() }
    }

    suspend fun getById(id: String): ChatHistoryEntity? = withContext(Dispatchers.IO) {
        // The user filter means another user's backup id returns null. The text id is compared
        // against an INTEGER column, so "5" matches row 5 and a non-numeric id matches nothing.
        helper.readableDatabase.query(TABLE, null, "id = ? AND user_id = ?", arrayOf(id, currentUser()), null, null, null)
            .use { cursor -> if (cursor.moveToFirst()) read(cursor) else null }
    }

    /** Stores a backup; a file the user added is kept as a file of its own. */
    fun save(fileName: String, json: String, time: Long, sourceType: Int): ChatHistoryEntity {
        var path = ""
        // Only sourceType 0 writes a file. The current milliseconds are prefixed to the name, as
        // in <millis>_chat.json, so two files with the same name do not overwrite each other.
        if (sourceType == 0) {
            val dir = File(AppRuntime.instance.context.filesDir, "chat_backups").apply { mkdirs() }
            val file = File(dir, "${System.currentTimeMillis()}_$fileName")
            file.writeText(json)
            path = file.absolutePath
        }
        // The summary is taken from the JSON whatever the source type.
        val (aiId, count) = summary(json)
        val values = ContentValues().apply {
            put("user_id", currentUser())
            put("file_name", fileName)
            put("file_path", path)
            // A row for a file the user added stores null content and reads its JSON from
            // file_path. Any other source type keeps the JSON in the row and has an empty path.
            put("content", if (sourceType == 0) null else json)
            put("time", time)
            put("source_type", sourceType)
            put("ai_id", aiId)
            put("record_count", count)
            // The size is the JSON's byte length in the default charset, UTF-8 on Android, so "é"
            // counts as 2 bytes.
            put("file_size", json.toByteArray().size.toLong())
        }
        // insert returns the new row id, or -1 if the insert failed. The entity is built from the
        // same values, so content is null for sourceType 0.
        val id = helper.writableDatabase.insert(TABLE, null, values)
        return ChatHistoryEntity(id, fileName, path, values.getAsString("content"), time, sourceType, aiId, count,
            values.getAsLong("file_size"))
    }

    suspend fun delete(id: String) = withContext(Dispatchers.IO) {
        // getById applies the user filter, so an id that belongs to another user, or to no row at
        // all, deletes nothing.
        val entity = getById(id) ?: return@withContext
        helper.writableDatabase.delete(TABLE, "id = ?", arrayOf(id))
        // Only backups saved with sourceType 0 have a path, so only they have a file to remove
        // after the row is gone.
        if (entity.filePath.isNotEmpty()) {
            File(entity.filePath).delete()
        }
    }

    /** The AI a backup is with and how many messages it holds; empty for a file that is no backup. */
    private fun summary(json: String): Pair<String, Int> = try {
        // parseString, asJsonObject, asString on a JSON null or a non-string, and getAsJsonArray
        // on a non-array all throw RuntimeExceptions. Any of them yields ("", 0), even when ai_id
        // alone was readable. {"ai_id":"a1","list":[{},{}]} gives ("a1", 2).
        val backup = JsonParser.parseString(json).asJsonObject
        Pair(backup.get("ai_id")?.asString.orEmpty(), backup.getAsJsonArray("list")?.size() ?: 0)
    } catch (e: RuntimeException) {
        Pair("", 0)
    }

    /**
     * The column names must match the CREATE TABLE below. content is the only column that can be
     * null.
     */
    private fun read(cursor: android.database.Cursor) = ChatHistoryEntity(
        id = cursor.getLong(cursor.getColumnIndexOrThrow("id")),
        fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name")),
        filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path")),
        content = cursor.getString(cursor.getColumnIndexOrThrow("content")),
        time = cursor.getLong(cursor.getColumnIndexOrThrow("time")),
        sourceType = cursor.getInt(cursor.getColumnIndexOrThrow("source_type")),
        aiId = cursor.getString(cursor.getColumnIndexOrThrow("ai_id")),
        recordCount = cursor.getInt(cursor.getColumnIndexOrThrow("record_count")),
        fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size")),
    )

    private class Helper(val context: Context) : SQLiteOpenHelper(context, "chat_history.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // AUTOINCREMENT means a deleted id is never handed out again, even when the newest row
            // was the one deleted.
            db.execSQL(
                "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL, " +
                    "file_name TEXT NOT NULL, file_path TEXT NOT NULL, content TEXT, time INTEGER NOT NULL, " +
                    "source_type INTEGER NOT NULL, ai_id TEXT NOT NULL, record_count INTEGER NOT NULL, " +
                    "file_size INTEGER NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }
}
