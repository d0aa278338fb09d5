/*
 * Draws the desktop: the themed wallpaper, an optional title and chat name, a music card and a
 * four-column grid of icons. Colours, wallpaper and custom icon images come from ThemeConfig,
 * whose values are Compose state, so a theme change redraws the screen. Icon taps only go back to
 * the caller through onClickItem with the tapped DesktopItem, while the music card calls
 * MusicPlayerManager directly.
 */
package com.peldavex.ai.compose.ui.desktop

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldavex.ai.R
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.manager.MusicPlayerManager

/** One icon on the desktop; its type tells DesktopActivity which screen it opens (1 = back to the chat). */
data class DesktopItem(val type: Int, @StringRes val title: Int, val icon: ImageVector) {
    companion object {
        /**
         * List order is grid order, left to right and top to bottom. The type numbers are separate
         * from that order and are also the keys of ThemeConfig's custom icon map. Nine items in
         * four columns fill two rows and leave back alone on the third.
         */
        val items = listOf(
            DesktopItem(8, R.string.desktop_item_phone, Icons.Filled.Phone),
            DesktopItem(7, R.string.desktop_item_message, Icons.Filled.Email),
            DesktopItem(5, R.string.desktop_item_music, Icons.Filled.PlayArrow),
            DesktopItem(6, R.string.desktop_item_moments, Icons.Filled.Favorite),
            DesktopItem(3, R.string.desktop_item_forum, Icons.Filled.List),
            DesktopItem(4, R.string.desktop_item_shake, Icons.Filled.Refresh),
            DesktopItem(9, R.string.desktop_item_wallet, Icons.Filled.ShoppingCart),
            DesktopItem(2, R.string.desktop_item_theme, Icons.Filled.Edit),
            DesktopItem(1, R.string.desktop_item_back, Icons.Filled.ArrowBack),
        )
    }
}

/** The desktop: wallpaper, the chat it was opened from, the music card and the icons. */
@Composable
fun DesktopScreen(showTitleBar: Boolean, onClickItem: (DesktopItem) -> Unit, chatInfoBean: ChatInfoBean?) {
    val textColor = ThemeConfig.getTextColor()
    Box(Modifier.fillMaxSize()) {
        // The wallpaper may be a drawable id or an image path or URL; DesktopImage handles both
        // and shows a grey box while a path loads.
        DesktopImage(ThemeConfig.getWallpaper(), Modifier.fillMaxSize())
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            if (showTitleBar) {
                Text(stringResource(R.string.desktop_title), color = textColor, fontSize = 18.sp)
            }
            // The chat name line appears only when a chat was passed in and it has a name.
            chatInfoBean?.name?.let {
                Text(it, color = textColor, fontSize = 22.sp, modifier = Modifier.padding(vertical = 8.dp))
            }
            MusicCard(textColor)
            Spacer(Modifier.height(16.dp))
            // Fixed(4) gives four equal columns whatever the screen width, and spacedBy puts 16dp
            // between rows.
            LazyVerticalGrid(columns = GridCells.Fixed(4), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                items(DesktopItem.items) { item -> DesktopIcon(item, textColor) { onClickItem(item) } }
            }
        }
    }
}

@Composable
private fun MusicCard(textColor: Color) {
    // A null content colour from the theme makes the card's text and button follow the desktop
    // text colour.
    val contentColor = ThemeConfig.getMusicContentColor() ?: textColor
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(Brush.verticalGradient(listOf(ThemeConfig.getMusicTopColor(), ThemeConfig.getMusicBottomColor())))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no current track the card shows a placeholder string; the weight lets the title
        // take the width the button leaves.
        Text(
            MusicPlayerManager.currentTitle ?: stringResource(R.string.desktop_music_none),
            color = contentColor, modifier = Modifier.weight(1f)
        )
        // The button label is text, not an icon: it reads pause while music plays and play
        // otherwise, and a tap goes to toggle().
        IconButton(onClick = { MusicPlayerManager.toggle() }) {
            Text(
                stringResource(if (MusicPlayerManager.isPlaying) R.string.desktop_music_pause else R.string.desktop_music_play),
                color = contentColor
            )
        }
    }
}

@Composable
fun DesktopIcon(item: DesktopItem, textColor: Color, iconColor: Color = Color.White, custom: Any? = ThemeConfig.getIcons()[item.type], onClick: () -> Unit) {
    Column(Modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(52.dp).clip(RoundedCornerShape(14.dp)).background(Color(0x66FFFFFF)),
            contentAlignment = Alignment.Center
        ) {
            // Any non-null custom value goes to DesktopImage, which shows a grey box when it
            // cannot read it.
            if (custom != null) {
                DesktopImage(custom, Modifier.fillMaxSize())
            } else {
                Icon(item.icon, null, tint = iconColor)
            }
        }
        Text(stringResource(item.title), color = textColor, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
    }
}
