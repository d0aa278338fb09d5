/*
 * Lists every DesktopItem with either its custom picture or its default icon, and edits a
 * caller-owned SnapshotStateMap from item type to picture. Writing to or removing from that map
 * both recomposes this list and is the only way a choice is reported back, so saving the map is up
 * to its holder. All rows share one content picker. The item being changed is therefore kept in
 * changing between the launch and the result.
 */
package com.peldavex.ai.compose.ui.desktop.theme

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.compose.ui.desktop.DesktopIcon
import com.peldavex.ai.compose.ui.desktop.DesktopItem
import com.peldavex.ai.compose.ui.desktop.DesktopImage
import com.peldavex.ai.compose.ui.desktop.copyPicked
import java.io.File

/** Each desktop icon with its picture: change it to a picture from the device, or back to the default. */
@Composable
fun DesktopCustomIconContent(activity: AppActivity, icons: SnapshotStateMap<Int, Any>) {
    // The type whose button launched the picker, or null while nothing is being picked.
    var changing by remember { mutableStateOf<Int?>(null) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val type = changing
        // The picked image is copied under files/icon, and the map keeps the copy's path rather
        // than the picker's uri.
        val file = uri?.let { copyPicked(activity, it, File(activity.filesDir, "icon"), "icon") }
        // A picture is stored only when both a type and a copied file exist. It replaces any
        // earlier picture for that type.
        if (type != null && file != null) icons[type] = file.path
        changing = null
    }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        items(DesktopItem.items) { item ->
            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                // An entry in icons means a custom picture. Values are typed Any, so a path from
                // the picker and any other value the caller stored are handled alike.
                val custom = icons[item.type]
                Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    if (custom != null) {
                        DesktopImage(custom, Modifier.padding(end = 12.dp).size(52.dp))
                        Text(stringResource(item.title))
                    } else {
                        // Without a custom picture, DesktopIcon draws the default in dark grey and
                        // the accent colour. Its empty click handler means a tap on the icon does
                        // nothing here.
                        DesktopIcon(item, Color.DarkGray, colorResource(R.color.common_accent_color), custom = null) {}
                    }
                }
                // changing has to be set before launch so the result callback knows which icon to
                // change.
                TextButton(onClick = {
                    changing = item.type
                    picker.launch("image/*")
                }) { Text(stringResource(R.string.desktop_icon_change, stringResource(item.title))) }
                if (custom != null) {
                    // Reset removes the entry, which returns the row to its default icon. It is
                    // offered only while a custom picture exists.
                    TextButton(onClick = { icons.remove(item.type) }) { Text(stringResource(R.string.desktop_icon_reset, stringResource(item.title))) }
                }
            }
        }
    }
}
