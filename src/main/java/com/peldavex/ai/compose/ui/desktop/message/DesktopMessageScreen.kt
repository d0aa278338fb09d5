/*
 * Renders the chat list from DesktopMessageViewModel's state and sends each change back as a
 * MessageAction: top, untop, delete or the next page. Opening a chat or its settings starts an
 * activity directly, passing the row converted by toChatInfo. Deleting takes two steps: the row's
 * menu stores the chat in deleting, and only the dialog's confirm button dispatches Delete. The
 * list asks for the next page itself when its loading footer is composed.
 */
package com.peldavex.ai.compose.ui.desktop.message

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.peldavex.ai.R
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.chat.ForumChatActivity
import com.peldavex.ai.compose.ui.desktop.DesktopImage
import com.peldavex.ai.http.api.ForumChatNoticeApi

/** The user's chats: a row opens the chat; its menu tops, untops, opens the settings or deletes it. */
@Composable
fun DesktopMessageScreen(viewModel: DesktopMessageViewModel) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Holds the chat waiting for delete confirmation. Null means no dialog, and dismissing or
    // pressing either button sets it back to null.
    var deleting by remember { mutableStateOf<ForumChatNoticeApi.Data?>(null) }
    if (state.list.isEmpty() && !state.loading) {
        Text(stringResource(R.string.desktop_empty), Modifier.padding(24.dp), color = Color.Gray)
    }
    LazyColumn(Modifier.fillMaxSize()) {
        // Rows are keyed by chat id, so each row's menu state stays with its chat when a reload
        // after top or untop reorders the list. The top entry sends UnTop for a chat whose isTop
        // is 1 and Top for any other value.
        items(state.list, key = { it.id }) { data ->
            MessageRow(
                data = data,
                onClick = { ForumChatActivity.start(context, data.aiId, bean = data.toChatInfo()) },
                onTop = { viewModel.dispatch(if (data.isTop == 1) MessageAction.UnTop(data.id) else MessageAction.Top(data.id)) },
                onSetting = { DesktopMessageSettingActivity.start(context, data.toChatInfo()) },
                onDelete = { deleting = data }
            )
        }
        // The footer exists only while hasMore is true. Its effect runs when the footer is
        // composed and again each time the list grows, and the view model ignores the request
        // while a page is loading.
        if (state.hasMore) {
            item {
                LaunchedEffect(state.list.size) { viewModel.dispatch(MessageAction.LoadMore) }
                Text(stringResource(R.string.common_loading), Modifier.fillMaxWidth().padding(16.dp), color = Color.Gray)
            }
        }
    }
    // Confirm clears deleting before dispatching, so the dialog closes at once instead of staying
    // up during the request. The question names the chat's nickname.
    deleting?.let { data ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            text = { Text(stringResource(R.string.desktop_message_delete_confirm, data.nickname)) },
            confirmButton = {
                TextButton(onClick = {
                    deleting = null
                    viewModel.dispatch(MessageAction.Delete(data.id))
                }) { Text(stringResource(R.string.common_confirm)) }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text(stringResource(R.string.common_cancel)) } }
        )
    }
}

/**
 * Copies the fields that both the chat screen and the settings screen read. aiId becomes the
 * bean's id, and activeCallStatus becomes activeCall, which the settings screen compares with "1".
 */
private fun ForumChatNoticeApi.Data.toChatInfo() = ChatInfoBean(
    id = aiId, name = nickname, avatar = headImage, activeCall = activeCallStatus, activeStatus = forumActiveStatus,
    allowEmoji = allowEmoji, emojiFrequency = emojiFrequency, allowSendImage = allowSendImage, imageFrequency = imageFrequency
)

@Composable
private fun MessageRow(
    data: ForumChatNoticeApi.Data,
    onClick: () -> Unit,
    onTop: () -> Unit,
    onSetting: () -> Unit,
    onDelete: () -> Unit,
) {
    // Each row keeps its own menu flag, and every menu entry closes the menu before running its
    // action.
    var menu by remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DesktopImage(data.headImage, Modifier.size(48.dp).clip(CircleShape))
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Row {
                Text(data.nickname, fontSize = 16.sp)
                // A chat whose isTop is 1 shows the pinned label, and its menu's first entry then
                // offers untop.
                if (data.isTop == 1) {
                    Text(stringResource(R.string.desktop_message_pinned), Modifier.padding(start = 8.dp), fontSize = 12.sp, color = Color(0xFF7B5CFF))
                }
            }
            Text(data.content, fontSize = 13.sp, color = Color.Gray, maxLines = 1)
        }
        // A noticeStatus of 1 adds the new-message label; any other value shows nothing.
        if (data.noticeStatus == 1) {
            Text(stringResource(R.string.desktop_message_new), fontSize = 12.sp, color = Color(0xFFF93551))
        }
        Box {
            IconButton(onClick = { menu = true }) {
                Icon(Icons.Filled.MoreVert, stringResource(R.string.desktop_message_more, data.nickname))
            }
            DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                DropdownMenuItem(
                    text = { Text(stringResource(if (data.isTop == 1) R.string.desktop_message_untop else R.string.desktop_message_top)) },
                    onClick = { menu = false; onTop() }
                )
                DropdownMenuItem(text = { Text(stringResource(R.string.desktop_message_setting)) }, onClick = { menu = false; onSetting() })
                DropdownMenuItem(text = { Text(stringResource(R.string.desktop_message_delete)) }, onClick = { menu = false; onDelete() })
            }
        }
    }
}
