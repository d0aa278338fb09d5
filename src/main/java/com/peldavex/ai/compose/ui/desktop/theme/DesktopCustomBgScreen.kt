/*
 * Shows a three-column grid of wallpapers, followed by one more tile that opens the system content
 * picker. The grid holds the built-in drawables first, then the caller's custom addresses, then
 * the locally picked file if there is one. The entry equal to selected gets a 3 dp border. A
 * picked image is copied under files/wallpaper, and its path goes to onUploadPicked and then to
 * onSelected, so the caller keeps it both as the local upload and as the choice.
 */
package com.peldavex.ai.compose.ui.desktop.theme

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.compose.ui.desktop.DesktopImage
import com.peldavex.ai.compose.ui.desktop.copyPicked
import java.io.File

/** The app's own wallpapers */
val builtInWallpapers = listOf(R.drawable.desktop_wallpaper_1, R.drawable.desktop_wallpaper_2, R.drawable.desktop_wallpaper_3)

/**
 * Wallpapers to choose from: the app's own, the ones handed in, and a picture from the device (kept
 * in the app's files); the chosen one is framed.
 */
@Composable
fun DesktopCustomBgScreen(
    activity: AppActivity,
    customs: List<String>,
    selected: Any?,
    localUploadedPath: String?,
    onSelected: (Any?) -> Unit,
    onUploadPicked: (String?) -> Unit,
) {
    // The picker gives a null uri when the user backs out. That, or a null result from copyPicked,
    // changes nothing.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val file = uri?.let { copyPicked(activity, it, File(activity.filesDir, "wallpaper"), "desktop") }
        if (file != null) {
            onUploadPicked(file.path)
            onSelected(file.path)
        }
    }
    // The list mixes drawable ids (Int) and addresses or paths (String), so selected matches by
    // equals against either kind. With 3 built-ins, 2 customs and one local file, the grid shows 6
    // wallpaper tiles plus the picker tile.
    val wallpapers = builtInWallpapers + customs + listOfNotNull(localUploadedPath)
    LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxSize().padding(8.dp)) {
        items(wallpapers) { wallpaper ->
            val index = wallpapers.indexOf(wallpaper) + 1
            val description = stringResource(R.string.desktop_wallpaper_n, index)
            DesktopImage(
                wallpaper,
                Modifier.padding(6.dp).aspectRatio(0.6f).clip(RoundedCornerShape(8.dp))
                    .border(if (wallpaper == selected) 3.dp else 0.dp, Color(0xFF7B5CFF), RoundedCornerShape(8.dp))
                    .semantics { contentDescription = description; this.selected = wallpaper == selected }
                    .clickable { onSelected(wallpaper) }
            )
        }
        // The picker tile always comes after every wallpaper and accepts any image MIME type.
        item {
            Box(
                Modifier.padding(6.dp).aspectRatio(0.6f).clip(RoundedCornerShape(8.dp))
                    .border(1.dp, Color.LightGray, RoundedCornerShape(8.dp)).clickable { picker.launch("image/*") },
                contentAlignment = Alignment.Center
            ) { Text(stringResource(R.string.desktop_pick_local)) }
        }
    }
}
