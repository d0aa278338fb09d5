/*
 * Shows two tabs over one list, recent call records and contacts, both read from
 * DesktopCallViewModel's state. Every row is drawn by CallRow. A tap on the row calls onItemClick
 * with the AI's id. A tap on the phone icon calls onCallClick with the id and two avatar images.
 * Opening the card or starting the call is left to the caller.
 */
package com.peldavex.ai.compose.ui.desktop.call

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.peldavex.ai.R
import com.peldavex.ai.compose.ui.desktop.DesktopImage
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.extendedfunction.toLongOrDefault
import com.peldavex.ai.util.TimeUtils

/** The phone: recent calls and contacts; a row opens the AI's card, the phone icon calls it. */
@Composable
fun DesktopCallScreen(
    viewModel: DesktopCallViewModel,
    onCallClick: (userId: String, frontAvatarUrl: String, backAvatarUrl: String) -> Unit,
    onItemClick: (String?) -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // rememberSaveable keeps the chosen tab when the screen is recreated; 0 is recent calls and 1
    // is contacts.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = tab) {
            Tab(tab == 0, { tab = 0 }, text = { Text(stringResource(R.string.desktop_call_recent)) })
            Tab(tab == 1, { tab = 1 }, text = { Text(stringResource(R.string.desktop_call_contacts)) })
        }
        // The bar shows while the view model reports loading, and rows already held stay visible
        // below it.
        if (state.loading) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        // The empty note follows the selected tab, so an empty contacts list shows it even when
        // records exist. It is held back until loading ends, so it does not appear during a fetch.
        val empty = if (tab == 0) state.records.isEmpty() else state.contacts.isEmpty()
        if (empty && !state.loading) {
            Text(stringResource(R.string.desktop_empty), Modifier.padding(24.dp), color = Color.Gray)
        }
        LazyColumn(Modifier.fillMaxSize()) {
            if (tab == 0) {
                // start_time is scaled by 1000 before formatting; for example, 90 becomes 90000. A
                // missing use_minutes is given to orDefault with "0". A record's head_image is
                // sent as both the front and the back avatar, while a contact sends its head image
                // and its background image.
                items(state.records) { record ->
                    CallRow(
                        avatar = record.head_image,
                        name = record.nickname.orEmpty(),
                        detail = TimeUtils.format(record.start_time.toLongOrDefault() * 1000) + "  " +
                            stringResource(R.string.desktop_call_minutes, record.use_minutes.orDefault("0")),
                        onClick = { onItemClick(record.ai_id) },
                        onCall = { onCallClick(record.ai_id.orEmpty(), record.head_image.orEmpty(), record.head_image.orEmpty()) }
                    )
                }
            } else {
                // The remark nickname is shown, with the nickname handed to orDefault as the
                // fallback. The introduction fills the grey second line.
                items(state.contacts) { contact ->
                    CallRow(
                        avatar = contact.getHeadImage(),
                        name = contact.getRemarkNickname().orDefault(contact.getNickname().orEmpty()),
                        detail = contact.getIntroduction().orEmpty(),
                        onClick = { onItemClick(contact.getId()) },
                        onCall = { onCallClick(contact.getId().orEmpty(), contact.getHeadImage().orEmpty(), contact.getBgImage().orEmpty()) }
                    )
                }
            }
        }
    }
}

/**
 * Lays out one row: a 44dp round avatar, then the name over a grey detail line taking the free
 * width, then the call button at the end. The inner IconButton handles its own taps, so pressing
 * the icon starts a call without also opening the card.
 */
@Composable
private fun CallRow(avatar: String?, name: String, detail: String, onClick: () -> Unit, onCall: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DesktopImage(avatar, Modifier.size(44.dp).clip(CircleShape))
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(name, fontSize = 16.sp)
            Text(detail, fontSize = 12.sp, color = Color.Gray)
        }
        IconButton(onClick = onCall) {
            Icon(Icons.Filled.Call, stringResource(R.string.desktop_call_voice))
        }
    }
}
