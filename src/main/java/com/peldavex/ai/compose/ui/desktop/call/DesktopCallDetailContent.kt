/*
 * Renders one AI's call card from a DesktopCallDetailState and reports taps through its callbacks,
 * changing no state itself. Until info arrives it shows a spinner or an error with retry. Once
 * info is set it shows avatar and nickname, call and chat buttons, the active-call switch and past
 * calls.
 */
package com.peldavex.ai.compose.ui.desktop.call

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldavex.ai.R
import com.peldavex.ai.compose.ui.desktop.DesktopImage
import com.peldavex.ai.compose.ui.desktop.call.DesktopCallDetailContract.DesktopCallDetailState
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.extendedfunction.toLongOrDefault
import com.peldavex.ai.util.TimeUtils

/** The AI's card: call, chat, the "AI may call me" switch and the call records. */
@Composable
fun DesktopCallDetailContent(
    state: DesktopCallDetailState,
    onCallClick: () -> Unit,
    onChatClick: () -> Unit,
    onVoiceToggle: (Boolean) -> Unit,
    reload: () -> Unit,
) {
    val info = state.info
    // Without info the card shows only a placeholder: the error text and retry when error is set,
    // otherwise a spinner, whatever loading holds.
    if (info == null) {
        Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
            if (state.error != null) {
                // An empty error string falls back to the generic load-failed text.
                Text(state.error.ifEmpty { stringResource(R.string.desktop_load_failed) }, color = Color.Gray)
                OutlinedButton(onClick = reload, Modifier.padding(top = 12.dp)) { Text(stringResource(R.string.desktop_retry)) }
            } else {
                CircularProgressIndicator()
            }
        }
        return
    }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            DesktopImage(info.headImage, Modifier.size(64.dp).clip(CircleShape))
            // A null nickname shows as empty text.
            Text(info.nickname.orEmpty(), fontSize = 20.sp, modifier = Modifier.padding(start = 16.dp))
        }
        Row(Modifier.fillMaxWidth().padding(vertical = 16.dp), Arrangement.spacedBy(12.dp)) {
            Button(onClick = onCallClick, Modifier.weight(1f)) { Text(stringResource(R.string.desktop_call_voice)) }
            OutlinedButton(onClick = onChatClick, Modifier.weight(1f)) { Text(stringResource(R.string.desktop_call_chat)) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.desktop_active_call), Modifier.weight(1f))
            // The switch only shows state.activeCall; a tap sends the new value to onVoiceToggle,
            // and the switch moves once the caller's state changes.
            Switch(checked = state.activeCall, onCheckedChange = onVoiceToggle)
        }
        Text(stringResource(R.string.desktop_call_records), Modifier.padding(top = 16.dp, bottom = 8.dp), fontSize = 16.sp)
        // With no records the empty text shows above an empty list.
        if (state.records.isEmpty()) {
            Text(stringResource(R.string.desktop_empty), color = Color.Gray)
        }
        LazyColumn {
            items(state.records) { record ->
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                    /**
                     * start_time is read as seconds and scaled to milliseconds, so "90" becomes
                     * 90000; a missing or unparsable value takes toLongOrDefault's default.
                     */
                    Text(TimeUtils.format(record.start_time.toLongOrDefault() * 1000), Modifier.weight(1f))
                    /**
                     * Missing use_minutes shows as "0" through orDefault.
                     */
                    Text(stringResource(R.string.desktop_call_minutes, record.use_minutes.orDefault("0")), color = Color.Gray)
                }
            }
        }
    }
}
