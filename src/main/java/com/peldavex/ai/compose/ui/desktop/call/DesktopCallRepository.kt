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
                    create_time = e.createTime,
                    followed_num = e.followedNum,
                    head_image = e.headImage,
                    ai_id = e.userId,
                    intimacy_level = e.intimacyLevel,
                    introduction = e.introduction,
                    message_num = e.messageNum,
                    nickname = e.nickname,
                    type = e.type,
                    remark_nickname = e.remarkNickname
                )
            } ?: emptyList()

            cachedRecords = AppDatabase.callRecordDao()?.getAll()?.map { record ->
                VoiceCallRecordApi.Bean(
                    ai_id = record.aiId,
                    type = record.type,
                    end_time = record.endTime,
                    id = record.id,
                    nickname = record.nickname,
                    head_image = record.headImage,
                    status = record.status,
                    start_time = record.startTime,
                    use_minutes = record.useMinutes,
                    user_id = record.userId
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
            var page = 1
            while (true) {
                val data = EasyHttp.post(owner).api(MessageFollowListApi().also {
                    it.setType("0"); it.setPage(page); it.setPageSize(100)
                }).execute(object : ResponseClass<HttpData<MessageFollowListApi.Bean>>() {})
                if (data.isSuccess) {
                    val list = data.data?.getDataList()
                    // A full page means more may follow: with 250 contacts, pages 1 and 2 hold 100
                    // each, page 3 holds 50, and the loop stops with 250 in total.
                    if (!list.isNullOrEmpty()) { all.addAll(list); if (list.size >= 100) { page++; continue } }
                    break
                } else return@withContext Result.failure(Throwable(data.getMessage()))
            }
            updateCachedContacts(all)
            // Contacts with a null id are stored with an empty-string id.
            AppDatabase.contactDao()?.insertAll(all.map {
                ContactEntity(
                    id = it.getId() ?: "",
                    userId = it.getAiId(),
                    nickname = it.getNickname(),
                    headImage = it.getHeadImage(),
                    introduction = it.getIntroduction(),
                    remarkNickname = it.getRemarkNickname(),
                    type = it.getType(),
                    followedNum = it.getFollowedNum(),
                    messageNum = it.getMessageNum(),
                    intimacyLevel = it.getIntimacyLevel(),
                    content = it.getContent(),
                    createTime = it.getCreateTime()
                )
            })
            Result.success(all)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Same paging as fetchAllContacts, but a failed later page ends the loop like an empty one, so
     * the result is still a success holding whatever pages arrived before it; a failed first page
     * is a failure, and the cache is left as it was.
     */
    suspend fun fetchAllRecentCalls(owner: LifecycleOwner): Result<List<VoiceCallRecordApi.Bean>> = withContext(Dispatchers.IO) {
        try {
            val all = mutableListOf<VoiceCallRecordApi.Bean>()
            var page = 1
            val pageSize = 100

            while (true) {
                // Page 1 goes through the merge branch of fetchRecentCalls, so it also updates the
                // database; later pages do not.
                val result = fetchRecentCalls(owner, page, pageSize)
                if (page == 1) result.exceptionOrNull()?.let { return@withContext Result.failure(it) }
                val list = result.getOrNull()
                if (!list.isNullOrEmpty()) {
                    all.addAll(list)
                    if (list.size >= pageSize) { page++; continue }
                }
                break
            }

            // Overwrites the merged cache that the page-1 call set, leaving only the records
            // fetched in this run.
            updateCachedRecords(all)
            Result.success(all)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Returns just the page the server sent, but a request for page 1 also refreshes the cache and
     * the database.
     */
    suspend fun fetchRecentCalls(owner: LifecycleOwner, page: Int = 1, pageSize: Int = 10): Result<List<VoiceCallRecordApi.Bean>> = withContext(Dispatchers.IO) {
        try {
            val data = EasyHttp.post(owner).api(VoiceCallRecordApi().also { it.setPage(page); it.setPageSize(pageSize) })
                .execute(object : ResponseClass<HttpData<List<VoiceCallRecordApi.Bean>>>() {})
            if (data.isSuccess) {
                val list = data.data ?: emptyList()

                // Later pages skip the merge, so paging past page 1 never touches the cache here.
                if (page == 1) {
                    // 合并旧缓存，按ID去重，时间倒序，最多保留500条
                    val merged = (list + cachedRecords)
                        .distinctBy { it.id }
                        .sortedByDescending { it.start_time?.toLongOrNull() ?: 0L }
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
                            userId = b.user_id,
                            aiId = b.ai_id,
                            startTime = b.start_time,
                            endTime = b.end_time,
                            useMinutes = b.use_minutes,
                            nickname = b.nickname,
                            headImage = b.head_image,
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
