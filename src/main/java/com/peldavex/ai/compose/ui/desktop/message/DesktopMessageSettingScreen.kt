/*
 * Keeps a local copy of every setting, seeded once from the bean, and reports each change through
 * one of two callbacks. onSettingChange takes the five string settings, and onActiveCallChange
 * takes the call switch. The screen's own value changes before the callback runs, and nothing here
 * puts it back. A frequency picker appears only under a switch that is on.
 */
package com.peldavex.ai.compose.ui.desktop.message

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.semantics.Role
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.peldavex.ai.R
import com.peldavex.ai.bean.ChatInfoBean

/**
 * One AI's chat settings. Each change is sent back alone (the other values null); switches are "1"/"0",
 * frequencies "1" (low) to "3" (high).
 */
@Composable
fun DesktopMessageSettingScreen(
    bean: ChatInfoBean?,
    onSettingChange: (activeStatus: String?, allowEmoji: String?, emojiFrequency: String?, allowSendImage: String?, imageFrequency: String?) -> Unit,
    onActiveCallChange: (Boolean) -> Unit,
    onOpenBackground: () -> Unit,
) {
    // remember has no key, so a different bean reaching this screen does not reseed these values.
    // A switch starts on only for the exact string "1", so null and "0" both start it off. A
    // missing frequency starts at "1".
    var activeStatus by remember { mutableStateOf(bean?.activeStatus == "1") }
    var allowEmoji by remember { mutableStateOf(bean?.allowEmoji == "1") }
    var emojiFrequency by remember { mutableStateOf(bean?.emojiFrequency ?: "1") }
    var allowSendImage by remember { mutableStateOf(bean?.allowSendImage == "1") }
    var imageFrequency by remember { mutableStateOf(bean?.imageFrequency ?: "1") }
    var activeCall by remember { mutableStateOf(bean?.activeCall == "1") }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(bean?.name.orEmpty(), fontSize = 20.sp, modifier = Modifier.padding(bottom = 8.dp))
        SwitchRow(R.string.desktop_setting_active, activeStatus) {
            activeStatus = it
            onSettingChange(it.flag(), null, null, null, null)
        }
        SwitchRow(R.string.desktop_setting_emoji, allowEmoji) {
            allowEmoji = it
            onSettingChange(null, it.flag(), null, null, null)
        }
        // Turning the emoji switch off hides the picker but keeps emojiFrequency. Turning it back
        // on shows the last choice without sending it again.
        if (allowEmoji) {
            FrequencyRow(emojiFrequency) {
                emojiFrequency = it
                onSettingChange(null, null, it, null, null)
            }
        }
        SwitchRow(R.string.desktop_setting_image, allowSendImage) {
            allowSendImage = it
            onSettingChange(null, null, null, it.flag(), null)
        }
        if (allowSendImage) {
            FrequencyRow(imageFrequency) {
                imageFrequency = it
                onSettingChange(null, null, null, null, it)
            }
        }
        // The call switch goes to its own callback as a Boolean instead of using one of
        // onSettingChange's string slots.
        SwitchRow(R.string.desktop_active_call, activeCall) {
            activeCall = it
            onActiveCallChange(it)
        }
        Text(
            stringResource(R.string.desktop_setting_background),
            Modifier.fillMaxWidth().clickable(onClick = onOpenBackground).padding(vertical = 16.dp)
        )
    }
}

/**
 * Turns a switch state into the string the screen reads back with == "1": true gives "1" and false
 * gives "0".
 */
private fun Boolean.flag() = if (this) "1" else "0"

/**
 * The whole row is a single toggleable with the Switch role, and the Switch itself takes no
 * callback. A tap anywhere on the row flips it, and accessibility services see one switch, not two
 * controls.
 */
@Composable
private fun SwitchRow(title: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(checked, role = Role.Switch, onValueChange = onChange).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(stringResource(title), Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = null)
    }
}

/**
 * Shows three chips for levels "1", "2" and "3". Tapping the chip that is already selected does
 * nothing, so the same level is never sent twice in a row; for example, with value "2" a tap on
 * mid makes no call.
 */
@Composable
private fun FrequencyRow(value: String, onChange: (String) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.desktop_setting_frequency), Modifier.padding(end = 8.dp), color = Color.Gray)
        listOf("1" to R.string.desktop_frequency_low, "2" to R.string.desktop_frequency_mid, "3" to R.string.desktop_frequency_high)
            .forEach { (level, name) ->
                FilterChip(
                    selected = value == level,
                    onClick = { if (value != level) onChange(level) },
                    label = { Text(stringResource(name)) },
                    modifier = Modifier.padding(end = 8.dp)
                )
            }
    }
}
