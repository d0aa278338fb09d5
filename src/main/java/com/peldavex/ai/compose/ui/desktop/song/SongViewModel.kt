/*
 * Keeps the user's song list as Compose state and sends every change through the repository,
 * taking only the first result of each flow. load fills the list one page at a time. upload, edit
 * and delete go through work, which uses busy to refuse a second request while one runs and
 * reloads from page 1 after a success. All coroutines run in the activity's lifecycleScope, so
 * they end when that lifecycle is destroyed.
 */
package com.peldavex.ai.compose.ui.desktop.song

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.MusicListApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.io.File

/** The user's songs: the list (pages of 20), upload-and-add, rename and delete, each answered by a reload. */
class SongViewModel(private val appActivity: AppActivity) {

    private val repository = DesktopSongRepository()
    val songs = mutableStateListOf<MusicListApi.Bean>()
    var hasMore by mutableStateOf(false)
        private set
    var busy by mutableStateOf(false)
        private set
    /**
     * The last page that loaded successfully. loadMore asks for the page after it, and a failed
     * load leaves it unchanged.
     */
    private var page = 1

    fun load(page: Int = 1) {
        appActivity.lifecycleScope.launch {
            repository.getMusicList(appActivity, page, PAGE_SIZE).first()
                .onSuccess { data ->
                    this@SongViewModel.page = page
                    // Page 1 replaces the list and any other page appends to it, so load(1) after
                    // three pages leaves only the first 20 rows.
                    if (page == 1) songs.clear()
                    val rows = data.data?.dataList.orEmpty()
                    songs.addAll(rows)
                    // More pages exist while the last page was non-empty and fewer rows are held
                    // than the server's count. With a count of 45, pages of 20 give true, true,
                    // then false (20, 40, 45 rows). A missing count counts as 0, so hasMore
                    // becomes false.
                    hasMore = rows.isNotEmpty() && songs.size < (data.data?.count ?: 0)
                }
                .onFailure { Toaster.show(it.message) }
        }
    }

    fun loadMore() = load(page + 1)

    /** Uploads the file, then adds the song with the uploaded file; [onDone] hears whether it was added. */
    fun upload(title: String, singer: String, file: File, onDone: (Boolean) -> Unit) = work(onDone) {
        // getOrThrow turns a failed upload into an exception that work catches, so addMusic is
        // never reached after a failure. A success with no data passes a null url and id.
        val uploaded = repository.uploadFile(appActivity, file, "music").first().getOrThrow().data
        repository.addMusic(appActivity, title, singer, uploaded?.url, uploaded?.id, null, null).first().getOrThrow()
    }

    fun edit(song: MusicListApi.Bean, title: String, singer: String, onDone: (Boolean) -> Unit) = work(onDone) {
        // The song keeps its file and cover. An empty cover_image and a cover_image_id of 0 or
        // less are both sent as null.
        repository.editMusic(
            appActivity, song.id.toString(), title, singer, song.song_file, song.song_file_id?.toString(),
            song.cover_image?.ifEmpty { null }, song.cover_image_id?.takeIf { it > 0 }?.toString()
        ).first().getOrThrow()
    }

    fun delete(song: MusicListApi.Bean) = work {
        repository.deleteMusic(appActivity, song.id.toString()).first().getOrThrow()
    }

    private fun work(onDone: (Boolean) -> Unit = {}, request: suspend () -> Unit) {
        // While one request runs, any further upload, edit or delete is dropped without calling
        // its onDone.
        if (busy) return
        busy = true
        appActivity.lifecycleScope.launch {
            val result = runCatching { request() }
            // runCatching holds any exception from request, so busy is cleared after both success
            // and failure.
            busy = false
            result.onSuccess {
                Toaster.show(R.string.desktop_saved)
                // A success reloads from page 1 and replaces the whole list rather than patching
                // the changed row.
                load()
            }.onFailure { Toaster.show(it.message) }
            // onDone runs once the reload has been started, not after it finishes, and gets false
            // after any failure.
            onDone(result.isSuccess)
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
