package com.peldavex.ai.compose.ui.desktop.call

import androidx.lifecycle.LifecycleOwner
import entity.CallRecordEntity
import entity.ContactEntity
import com.peldavex.ai.db.AppDatabase
import com.peldavex.ai.http.api.MessageFollowListApi
import com.peldavex.ai.http.api.VoiceCallRecordApi
import com.peldavex.ai.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.model.ResponseClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches contacts and call records over HTTP and keeps them in both a process-wide in-memory
 * cache and the local database, so a screen can show cached data first and refresh it later.
 */
class DesktopCallRepository {

    companion object {
        /**
         * Shared by every repository instance because it lives in the companion; it can be changed
         * only through the update methods below or loadCacheFromDb.
         */
        var cachedRecords: List<VoiceCallRecordApi.Bean> = emptyList()
            private set
        var cachedContacts: List<MessageFollowListApi.Data> = emptyList()
            private set

        /**
         * Fills both caches from the database on the IO dispatcher; if a DAO is null, that cache
         * becomes an empty list rather than keeping its old contents.
         */
        suspend fun loadCacheFromDb() = withContext(Dispatchers.IO) {
            cachedContacts = AppDatabase.contactDao()?.getAll()?.map { e ->
                MessageFollowListApi.Data(
                    id = e.id,
                    content = e.content,
                    createTime = e.createTime,
                    followedNum = e.followedNum,
                    headImage = e.headImage,
                    userId = e.userId,
                    intimacyLevel = e.intimacyLevel,
                    introduction = e.introduction,
                    messageNum = e.messageNum,
                    nickname = e.nickname,
                    type = e.type,
                    remarkNickname = e.remarkNickname
                )
            } ?: emptyList()

            val r = AppDatabase.callRecordDao()?.getAll()
            cachedRecords = r?.map { record ->
                VoiceCallRecordApi.Bean(
                    aiId = record.aiId,
                    type = record.type,
                    endTime = record.endTime,
                    id = record.id,
                    nickname = record.nickname,
                    headImage = record.headImage,
                    status = record.status,
                    startTime = record.startTime,
                    useMinutes = record.useMinutes,
                    userId = record.userId
                )
            } ?: emptyList()
        }

        /**
         * Replaces the whole list; nothing here merges the new list with the old one.
         */
        fun updateCachedRecords(records: List<VoiceCallRecordApi.Bean>) {
            cachedRecords = records
        }

        fun updateCachedContacts(contacts: List<MessageFollowListApi.Data>) {
            cachedContacts = contacts
        }
    }

    /**
     * Requests pages of 100 until one comes back short or empty, then caches and stores all of
     * them; a failed page returns that failure, and the cache and database are left as they were.
     */
    suspend fun fetchAllContacts(owner: LifecycleOwner): Result<List<MessageFollowListApi.Data>> = withContext(Dispatchers.IO) {
        try {
            val all = mutableListOf<MessageFollowListApi.Data>()
            var page = 0
            while (true) {
                val data = EasyHttp.post(owner).api(MessageFollowListApi().also {
                    it.type = "0"; it.page = page; it.pageSize = 100
                }).execute(object : ResponseClass<HttpData<MessageFollowListApi.Bean>>() {})
                if (data.isSuccess) {
                    val list = data.data?.dataList
                    // A full page means more may follow: with 250 contacts, pages 0 and 1 hold 100
                    // each, page 2 holds 50, and the loop stops with 250 in total.
                    if (!list.isNullOrEmpty()) { all.addAll(list); if (list.size >= 100) { page++; continue } }
                    break
                } else return@withContext Result.failure(Throwable(data.getMessage()))
            }
            updateCachedContacts(all)
            // Contacts with a null id are stored with an empty-string id.
            AppDatabase.contactDao()?.insertAll(all.map {
                ContactEntity(
                    id = it.id ?: "",
                    userId = it.userId,
                    nickname = it.nickname,
                    headImage = it.headImage,
                    introduction = it.introduction,
                    remarkNickname = it.remarkNickname,
                    type = it.type,
                    followedNum = it.followedNum,
                    messageNum = it.messageNum,
                    intimacyLevel = it.intimacyLevel,
                    content = it.content,
                    createTime = it.createTime
                )
            })
            Result.success(all)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Same paging as fetchAllContacts, but a failed page ends the loop like an empty one, so the
     * result is still a success holding whatever pages arrived before it.
     */
    suspend fun fetchAllRecentCalls(owner: LifecycleOwner): Result<List<VoiceCallRecordApi.Bean>> = withContext(Dispatchers.IO) {
        try {
            val all = mutableListOf<VoiceCallRecordApi.Bean>()
            var page = 0
            val pageSize = 100

            while (true) {
                // Page 0 goes through the merge branch of fetchRecentCalls, so it also updates the
                // database; later pages do not.
                val list = fetchRecentCalls(owner, page, pageSize).getOrNull()
                if (!list.isNullOrEmpty()) {
                    all.addAll(list)
                    if (list.size >= pageSize) { page++; continue }
                }
                break
            }

            // Overwrites the merged cache that the page-0 call set, leaving only the records
            // fetched in this run.
            updateCachedRecords(all)
            Result.success(all)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Returns just the page the server sent, but a request for page 0 also refreshes the cache and
     * the database.
     */
    suspend fun fetchRecentCalls(owner: LifecycleOwner, page: Int = 0, pageSize: Int = 10): Result<List<VoiceCallRecordApi.Bean>> = withContext(Dispatchers.IO) {
        try {
            val data = EasyHttp.post(owner).api(VoiceCallRecordApi().also { it.page = page; it.pageSize = pageSize })
                .execute(object : ResponseClass<HttpData<List<VoiceCallRecordApi.Bean>>>() {})
            if (data.isSuccess) {
                val list = data.data ?: emptyList()

                // Later pages skip the merge, so paging past page 0 never touches the cache here.
                if (page == 0) {
                    // 合并旧缓存，按ID去重，时间倒序，最多保留500条
                    val merged = (list + cachedRecords)
                        .distinctBy { it.id }
                        .sortedByDescending { it.startTime?.toLongOrNull() ?: 0L }
                        .take(500)
                    // Fresh records come first in the concatenation, so distinctBy keeps the
                    // server copy over a cached one with the same id; all records with a null id
                    // count as one, and a start time that is missing or not a number sorts as 0,
                    // at the end.
                    updateCachedRecords(merged)

                    // Writes the merged list of up to 500 records, with null ids stored as an
                    // empty string.
                    AppDatabase.callRecordDao()?.insertAll(merged.map { b ->
                        CallRecordEntity(
                            id = b.id ?: "",
                            userId = b.userId,
                            aiId = b.aiId,
                            startTime = b.startTime,
                            endTime = b.endTime,
                            useMinutes = b.useMinutes,
                            nickname = b.nickname,
                            headImage = b.headImage,
                            status = b.status,
                            type = b.type
                        )
                    })
                }

                Result.success(list)
            } else Result.failure(Throwable(data.getMessage()))
        } catch (e: Exception) { Result.failure(e) }
    }
}
