/*
 * Opens one SQLite database with two tables, contact and call_record, whose columns are all TEXT,
 * and hands out small DAOs bound to it. Every contactDao or callRecordDao call goes through the
 * synchronized open, which reuses the helper while the runtime's context is the same object and
 * builds a new one when it is not. Each DAO reads its whole table in rowid order and writes a list
 * in one transaction, replacing rows whose id already exists.
 */
package com.peldavex.ai.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import entity.CallRecordEntity
import entity.ContactEntity
import runtime.AppRuntime

/**
 * The app's local database (SQLite): the desktop phone's contacts and call records. Each DAO is null
 * while the app has no context yet.
 */
object AppDatabase {

    private const val NAME = "app.db"
    /**
     * Raising this calls onUpgrade, which is empty, so existing tables would stay as they are.
     */
    private const val VERSION = 1

    private var helper: Helper? = null

    @Synchronized
    private fun open(): SQLiteDatabase? {
        // If AppRuntime.instance or its context throws, runCatching turns that into null, so both
        // DAO methods return null instead of throwing.
        val context = runCatching { AppRuntime.instance.context }.getOrNull() ?: return null
        // A new application (a new process, or a new test) gets its own helper.
        if (helper?.context !== context) {
            helper = Helper(context)
        }
        // writableDatabase creates app.db and runs onCreate on first use. It throws
        // SQLiteException if the database cannot be opened.
        return helper?.writableDatabase
    }

    /**
     * Each call builds a new DAO, but while the context is unchanged they all use the same
     * helper's database.
     */
    fun contactDao(): ContactDao? = open()?.let { ContactDao(it) }

    fun callRecordDao(): CallRecordDao? = open()?.let { CallRecordDao(it) }

    private class Helper(val context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {
        /**
         * id is the PRIMARY KEY in both tables, which is what lets CONFLICT_REPLACE find an
         * existing row. Counts and times are stored as text.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE contact (id TEXT PRIMARY KEY NOT NULL, user_id TEXT, nickname TEXT, head_image TEXT, " +
                    "introduction TEXT, remark_nickname TEXT, type TEXT, followed_num TEXT, message_num TEXT, " +
                    "intimacy_level TEXT, content TEXT, create_time TEXT)"
            )
            db.execSQL(
                "CREATE TABLE call_record (id TEXT PRIMARY KEY NOT NULL, user_id TEXT, ai_id TEXT, start_time TEXT, " +
                    "end_time TEXT, use_minutes TEXT, nickname TEXT, head_image TEXT, status TEXT, type TEXT)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }
}

/**
 * getColumnIndexOrThrow throws IllegalArgumentException for an unknown column. getString returns
 * null for an SQL NULL.
 */
private fun Cursor.text(column: String): String? = getString(getColumnIndexOrThrow(column))

/** Contacts: insertAll replaces rows with the same id. */
class ContactDao(private val db: SQLiteDatabase) {

    // With no selection and rowid order, rows come back in insertion order. REPLACE deletes the
    // old row and inserts a new one, so a re-inserted contact moves to the end.
    fun getAll(): List<ContactEntity> = db.query("contact", null, null, null, null, null, "rowid").use { c ->
        generateSequence { if (c.moveToNext()) c else null }.map {
            ContactEntity(
                id = it.text("id").orEmpty(), userId = it.text("user_id"), nickname = it.text("nickname"),
                headImage = it.text("head_image"), introduction = it.text("introduction"),
                remarkNickname = it.text("remark_nickname"), type = it.text("type"),
                followedNum = it.text("followed_num"), messageNum = it.text("message_num"),
                intimacyLevel = it.text("intimacy_level"), content = it.text("content"), createTime = it.text("create_time")
            )
        }.toList()
    }

    fun insertAll(list: List<ContactEntity>) {
        // The rows commit together. An exception skips setTransactionSuccessful, and
        // endTransaction then rolls back the whole list. An empty list commits nothing.
        db.beginTransaction()
        try {
            list.forEach {
                // Replacing writes the whole row, so a field that is null in the new entity
                // overwrites the stored value with NULL.
                db.insertWithOnConflict("contact", null, ContentValues().apply {
                    put("id", it.id); put("user_id", it.userId); put("nickname", it.nickname)
                    put("head_image", it.headImage); put("introduction", it.introduction)
                    put("remark_nickname", it.remarkNickname); put("type", it.type)
                    put("followed_num", it.followedNum); put("message_num", it.messageNum)
                    put("intimacy_level", it.intimacyLevel); put("content", it.content); put("create_time", it.createTime)
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}

/** Call records: insertAll replaces rows with the same id. */
class CallRecordDao(private val db: SQLiteDatabase) {

    /**
     * Reads the same way as ContactDao.getAll: rowid order, with the cursor consumed inside use.
     */
    fun getAll(): List<CallRecordEntity> = db.query("call_record", null, null, null, null, null, "rowid").use { c ->
        generateSequence { if (c.moveToNext()) c else null }.map {
            CallRecordEntity(
                id = it.text("id").orEmpty(), userId = it.text("user_id"), aiId = it.text("ai_id"),
                startTime = it.text("start_time"), endTime = it.text("end_time"), useMinutes = it.text("use_minutes"),
                nickname = it.text("nickname"), headImage = it.text("head_image"), status = it.text("status"),
                type = it.text("type")
            )
        }.toList()
    }

    fun insertAll(list: List<CallRecordEntity>) {
        // All or nothing, as in ContactDao.insertAll.
        db.beginTransaction()
        try {
            list.forEach {
                // A record whose id already exists replaces the whole stored row, null fields
                // included.
                db.insertWithOnConflict("call_record", null, ContentValues().apply {
                    put("id", it.id); put("user_id", it.userId); put("ai_id", it.aiId)
                    put("start_time", it.startTime); put("end_time", it.endTime); put("use_minutes", it.useMinutes)
                    put("nickname", it.nickname); put("head_image", it.headImage); put("status", it.status); put("type", it.type)
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
