/*
 * Builds the skin hub from two sources: the wallpaper catalogue collected from
 * CustomThemeViewModel, and the current wallpaper and text colour read from ThemeConfig during
 * composition. The wallpaper entry opens the wallpaper screen with the catalogue's image
 * addresses. The colour entry hands control back to the caller through onCustomColorClick, and the
 * icon entry starts its own screen. The thumbnails only display the catalogue; they take no
 * clicks.
 */
package com.peldavex.ai.compose.ui.desktop.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.peldavex.ai.R
import com.peldavex.ai.compose.ui.desktop.DesktopImage
import com.peldavex.ai.compose.ui.desktop.ThemeConfig
import com.peldavex.ai.compose.ui.desktop.theme.viewmodel.CustomThemeViewModel

/** The skin hub: a preview of the desktop's wallpaper and text colour, and the wallpaper, colour and icon screens. */
@Composable
fun CustomTheme(viewModel: CustomThemeViewModel, onCustomColorClick: () -> Unit) {
    val context = LocalContext.current
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED. The row is
    // empty until the view model's first list arrives.
    val wallpapers by viewModel.wallpapers.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Box(Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(12.dp)), contentAlignment = Alignment.Center) {
            // Inside the Box the image fills the area first, and the title is drawn centred on top
            // of it in the desktop's text colour.
            DesktopImage(ThemeConfig.getWallpaper(), Modifier.fillMaxSize())
            Text(stringResource(R.string.desktop_title), color = ThemeConfig.getTextColor(), fontSize = 20.sp)
        }
        Entry(R.string.desktop_custom_wallpaper) {
            // Catalogue entries without an image are dropped. The addresses are copied into an
            // ArrayList for the launch call.
            DesktopCustomBgActivity.launch(context, ArrayList(wallpapers.mapNotNull { it.image }))
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(vertical = 8.dp)) {
            // Each catalogue entry gets a 60 by 100 dp thumbnail with its name along the bottom. A
            // missing name shows as empty text.
            items(wallpapers) { wallpaper ->
                Box(Modifier.size(60.dp, 100.dp).clip(RoundedCornerShape(8.dp)), contentAlignment = Alignment.BottomCenter) {
                    DesktopImage(wallpaper.image, Modifier.fillMaxSize())
                    Text(wallpaper.name.orEmpty(), color = Color.White, fontSize = 12.sp)
                }
            }
        }
        Entry(R.string.desktop_custom_color, onCustomColorClick)
        Entry(R.string.desktop_custom_icon) { DesktopCustomIconActivity.start(context) }
    }
}

@Composable
private fun Entry(title: Int, onClick: () -> Unit) {
    // clickable comes before padding, so the 16 dp padding is inside the tap area and the whole
    // padded row responds.
    Text(stringResource(title), Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 16.dp), fontSize = 16.sp)
    HorizontalDivider()
}
