/*
 * Builds a three-column grid. Its first cell opens the device's content picker, and the other
 * cells are the server's wallpapers, loaded once when the screen appears. Both paths end in
 * choose, which saves the file path or image value through ThemeConfig under the bean's id and
 * finishes the activity. The tile matching the saved value gets a thick outline.
 */
package com.peldavex.ai.compose.ui.desktop.message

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.compose.ui.desktop.DesktopImage
import com.peldavex.ai.compose.ui.desktop.ThemeConfig
import com.peldavex.ai.compose.ui.desktop.copyPicked
import com.peldavex.ai.compose.ui.desktop.theme.repository.DesktopCustomRepository
import com.peldavex.ai.http.api.WallpaperListApi
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The chat's wallpaper: one of the server's wallpapers or a picture from the device; choosing one
 * keeps it for this chat and closes the screen.
 */
@Composable
fun MessageSettingBg(appActivity: AppActivity, bean: ChatInfoBean?) {
    // A snapshot list, so adding the loaded wallpapers redraws the grid. Entries with a null or
    // empty image are filtered out before they are added.
    val wallpapers = remember { mutableStateListOf<WallpaperListApi.Bean>() }
    LaunchedEffect(Unit) {
        // The list is filled on the main thread, whichever thread the request resumes this effect on.
        withContext(Dispatchers.Main.immediate) {
            DesktopCustomRepository().getWallpaperList(appActivity).collect { result ->
                result.onSuccess { data -> wallpapers.addAll(data.data?.dataList.orEmpty().filter { !it.image.isNullOrEmpty() }) }
                    .onFailure { Toaster.show(it.message) }
            }
        }
    }
    // bean?.id is passed on as it is, null included.
    val choose: (String) -> Unit = {
        ThemeConfig.setChatWallpaper(bean?.id, it)
        Toaster.show(R.string.desktop_saved)
        appActivity.finish()
    }
    // The picked content is copied into the wallpaper folder under filesDir, which the system does
    // not clear the way it may clear cacheDir. A cancelled pick or a null copy chooses nothing.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val file = uri?.let { copyPicked(appActivity, it, File(appActivity.filesDir, "wallpaper"), "chat") }
        if (file != null) choose(file.path)
    }
    // Read on each composition. Only a server tile whose image equals this value is outlined, so
    // after a device pick no tile is marked.
    val current = ThemeConfig.getChatWallpaper(bean?.id)
    LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxSize().padding(8.dp)) {
        item {
            // aspectRatio 0.6 makes each tile taller than it is wide; for example, a tile 100dp
            // wide is about 167dp high.
            Box(
                Modifier.padding(6.dp).aspectRatio(0.6f).clip(RoundedCornerShape(8.dp))
                    .border(1.dp, Color.LightGray, RoundedCornerShape(8.dp)).clickable { picker.launch("image/*") },
                contentAlignment = Alignment.Center
            ) { Text(stringResource(R.string.desktop_pick_local)) }
        }
        items(wallpapers) { wallpaper ->
            Box(
                Modifier.padding(6.dp).aspectRatio(0.6f).clip(RoundedCornerShape(8.dp))
                    .border(if (wallpaper.image == current) 3.dp else 0.dp, Color(0xFF7B5CFF), RoundedCornerShape(8.dp))
                    .clickable { choose(wallpaper.image.orEmpty()) },
                contentAlignment = Alignment.BottomCenter
            ) {
                // The name is drawn over the bottom of the image because the Box aligns its
                // children to BottomCenter.
                DesktopImage(wallpaper.image, Modifier.fillMaxSize())
                Text(wallpaper.name.orEmpty(), color = Color.White)
            }
        }
    }
}
