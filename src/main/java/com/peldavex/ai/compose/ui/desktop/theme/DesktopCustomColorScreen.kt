/*
 * Renders a colour editor whose state is held entirely by the caller. The colour being edited, the
 * tab, the music part and the saved colours all arrive as parameters, and every change leaves
 * through a callback. The preview draws only the saved colours, so it does not follow color until
 * the caller saves. Tab 0 previews the desktop text on a fixed dark background. Any other tab
 * previews the music card as a top-to-bottom gradient with the content colour on it. The swatches
 * and the three sliders both report a whole new Color through colorChangeListener.
 */
package com.peldavex.ai.compose.ui.desktop.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Slider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldavex.ai.R

/**
 * Twelve fixed, fully opaque swatches, shown in one row in this order.
 */
private val palette = listOf(
    Color.White, Color.Black, Color(0xFFF93551), Color(0xFFFF9800), Color(0xFFFFEB3B), Color(0xFF4CAF50),
    Color(0xFF00BCD4), Color(0xFF2196F3), Color(0xFF7B5CFF), Color(0xFF9C27B0), Color(0xFF795548), Color(0xFF9E9E9E),
)

/**
 * One colour picker (swatches and red/green/blue sliders) for the part chosen: tab 0 the desktop's text
 * colour, tab 1 the music card's top (0), bottom (1) or content (2) colour; the preview shows the saved values.
 */
@Composable
fun DesktopCustomColorScreen(
    color: Color,
    colorChangeListener: (Color) -> Unit,
    selectedTab: Int,
    selectedMusicPart: Int,
    savedTextColor: Color,
    savedMusicTopColor: Color,
    savedMusicBottomColor: Color,
    savedMusicContentEffective: Color,
    onSelectTab: (Int) -> Unit,
    onSelectMusicPart: (Int) -> Unit,
) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        // Only 0 selects the text preview; every other value shows the music card.
        if (selectedTab == 0) {
            Row(
                Modifier.fillMaxWidth().height(96.dp).clip(RoundedCornerShape(12.dp)).background(Color(0xFF3A3560)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.desktop_title), Modifier.padding(16.dp), color = savedTextColor, fontSize = 20.sp)
            }
        } else {
            Row(
                Modifier.fillMaxWidth().height(96.dp).clip(RoundedCornerShape(12.dp))
                    .background(Brush.verticalGradient(listOf(savedMusicTopColor, savedMusicBottomColor))),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.desktop_music_none), Modifier.padding(16.dp), color = savedMusicContentEffective)
            }
        }
        TabRow(selectedTabIndex = selectedTab, Modifier.padding(vertical = 12.dp)) {
            Tab(selectedTab == 0, { onSelectTab(0) }, text = { Text(stringResource(R.string.desktop_color_text)) })
            Tab(selectedTab == 1, { onSelectTab(1) }, text = { Text(stringResource(R.string.desktop_color_music)) })
        }
        // forEachIndexed assigns the part numbers, so the order of these three string ids decides
        // which number each chip sends.
        if (selectedTab == 1) {
            Row {
                listOf(R.string.desktop_color_music_top, R.string.desktop_color_music_bottom, R.string.desktop_color_music_content)
                    .forEachIndexed { part, name ->
                        FilterChip(
                            selected = selectedMusicPart == part,
                            onClick = { onSelectMusicPart(part) },
                            label = { Text(stringResource(name)) },
                            modifier = Modifier.padding(end = 8.dp)
                        )
                    }
            }
        }
        Row(Modifier.padding(vertical = 12.dp)) {
            palette.forEach { swatch ->
                val description = "#%08X".format(swatch.value.shr(32).toLong())
                Row(
                    Modifier.padding(2.dp).size(24.dp).clip(CircleShape).background(swatch)
                        .border(if (swatch == color) 2.dp else 1.dp, Color.Gray, CircleShape)
                        .semantics { contentDescription = description }
                        .clickable { colorChangeListener(swatch) }
                ) {}
            }
        }
        // Each slider changes one channel and keeps the other two and alpha. Channels are floats
        // from 0 to 1, so red at 0.5 is about 0x80.
        ColorSlider(R.string.desktop_color_red, color.red) { colorChangeListener(color.copy(red = it)) }
        ColorSlider(R.string.desktop_color_green, color.green) { colorChangeListener(color.copy(green = it)) }
        ColorSlider(R.string.desktop_color_blue, color.blue) { colorChangeListener(color.copy(blue = it)) }
    }
}

@Composable
private fun ColorSlider(name: Int, value: Float, onChange: (Float) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(name), Modifier.padding(end = 8.dp))
        // With no range or steps given, the Slider runs continuously over 0 to 1, the same range
        // as Color's channels, and a drag sends many intermediate colours.
        Slider(value = value, onValueChange = onChange)
    }
}
