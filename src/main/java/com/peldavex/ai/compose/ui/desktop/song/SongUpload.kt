/*
 * Lists the user's songs from SongViewModel and routes every change through it. The first load
 * runs when the screen appears, further pages come from a footer effect, and upload, edit and
 * delete come from dialogs. One SongDialog serves both adding and renaming. The caller decides
 * whether the upload dialog shows, while the song being edited or deleted is held here. Tapping a
 * row hands its title and file to MusicPlayerManager.
 */
package com.peldavex.ai.compose.ui.desktop.song

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.compose.ui.desktop.copyPicked
import com.peldavex.ai.http.api.MusicListApi
import com.peldavex.ai.manager.MusicPlayerManager
import java.io.File

/**
 * The user's songs: a row plays the song, its buttons rename or delete it; the upload dialog (shown
 * while [showUploadDialog]) takes a title, a singer and a file.
 */
@Composable
fun SongUpload(appActivity: AppActivity, viewModel: SongViewModel, showUploadDialog: Boolean, onDialogDismiss: (Boolean) -> Unit) {
    var editing by remember { mutableStateOf<MusicListApi.Bean?>(null) }
    var deleting by remember { mutableStateOf<MusicListApi.Bean?>(null) }
    // Runs once each time the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) { viewModel.load() }
    // Shown whenever the list is empty, including before the first load returns, since no loading
    // flag is read here.
    if (viewModel.songs.isEmpty()) {
        Text(stringResource(R.string.desktop_empty), Modifier.padding(24.dp), color = Color.Gray)
    }
    LazyColumn(Modifier.fillMaxSize()) {
        items(viewModel.songs, key = { it.id ?: 0 }) { song ->
            Row(
                Modifier.fillMaxWidth().clickable { MusicPlayerManager.play(song.title, song.song_file) }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text(song.title.orEmpty(), fontSize = 16.sp)
                    Text(song.singer.orEmpty(), fontSize = 12.sp, color = Color.Gray)
                }
                TextButton(onClick = { editing = song }) { Text(stringResource(R.string.desktop_song_edit)) }
                TextButton(onClick = { deleting = song }) { Text(stringResource(R.string.desktop_song_delete)) }
            }
        }
        // The footer item draws nothing. It only holds an effect that runs when the footer is
        // composed and again each time the list grows.
        if (viewModel.hasMore) {
            item {
                LaunchedEffect(viewModel.songs.size) { viewModel.loadMore() }
            }
        }
    }
    // file!! holds because SongDialog calls onConfirm without a song only after a file has been
    // picked. The dialog closes only when upload reports true, so a failure leaves the entries in
    // place.
    if (showUploadDialog) {
        SongDialog(appActivity, null, viewModel.busy, { onDialogDismiss(false) }) { title, singer, file ->
            viewModel.upload(title, singer, file!!) { if (it) onDialogDismiss(false) }
        }
    }
    // Editing passes the song being renamed and ignores the file argument. The dialog stays open
    // until edit reports success.
    editing?.let { song ->
        SongDialog(appActivity, song, viewModel.busy, { editing = null }) { title, singer, _ ->
            viewModel.edit(song, title, singer) { if (it) editing = null }
        }
    }
    // Confirm clears deleting before calling delete, so the dialog closes at once.
    deleting?.let { song ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            text = { Text(stringResource(R.string.desktop_song_delete_confirm, song.title.orEmpty())) },
            confirmButton = {
                TextButton(onClick = {
                    deleting = null
                    viewModel.delete(song)
                }) { Text(stringResource(R.string.common_confirm)) }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text(stringResource(R.string.common_cancel)) } }
        )
    }
}

/** Adds a song (a file must be picked) or renames [song]; the title may not be empty. */
@Composable
private fun SongDialog(
    appActivity: AppActivity,
    song: MusicListApi.Bean?,
    busy: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (title: String, singer: String, file: File?) -> Unit,
) {
    // The fields start from the song being edited, or empty when adding. As plain remember state,
    // they reset each time the dialog leaves and re-enters composition.
    var title by remember { mutableStateOf(song?.title.orEmpty()) }
    var singer by remember { mutableStateOf(song?.singer.orEmpty()) }
    var file by remember { mutableStateOf<File?>(null) }
    // The picked audio is copied into the music folder under cacheDir. A cancelled pick keeps the
    // previous choice, and the button then shows the copied file's name.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            file = copyPicked(appActivity, uri, File(appActivity.cacheDir, "music"), "song")
        }
    }
    // Confirm is disabled while the view model is busy, so a second tap cannot send another upload
    // or rename while one is running.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (song == null) R.string.desktop_song_upload else R.string.desktop_song_edit)) },
        text = {
            Column {
                OutlinedTextField(title, { title = it }, label = { Text(stringResource(R.string.desktop_song_title)) }, singleLine = true)
                OutlinedTextField(singer, { singer = it }, label = { Text(stringResource(R.string.desktop_song_singer)) }, singleLine = true)
                if (song == null) {
                    OutlinedButton(onClick = { picker.launch("audio/*") }, Modifier.padding(top = 8.dp)) {
                        Text(file?.name ?: stringResource(R.string.desktop_song_pick))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(enabled = !busy, onClick = {
                when {
                    // The checks run in order: a blank title wins over a missing file, so when
                    // both are missing only the title hint shows. Values are trimmed before
                    // sending; for example, "  Rain " becomes "Rain".
                    title.isBlank() -> Toaster.show(R.string.desktop_song_title_hint)
                    song == null && file == null -> Toaster.show(R.string.desktop_song_pick_hint)
                    else -> onConfirm(title.trim(), singer.trim(), file)
                }
            }) { Text(stringResource(R.string.common_confirm)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } }
    )
}
