/*
 * Turns text submitted in the rewrite dialog into view-model actions for one message, and ignores
 * input that is empty or unchanged.
 */
package com.peldavex.ai.chat

import base.BaseDialog
import com.peldavex.ai.ui.dialog.ChatRewriteDialog
import model.ChatMessage

class ChatFragmentRewriteListener(
    private val message: ChatMessage,
    private val fragment: ChatFragment,
) : ChatRewriteDialog.ChatRewriteListener {
    override fun onSend(dialog: BaseDialog?, content: String) {
        if (content.isEmpty()) {
            return
        }
        // For a non-text message this is null, so any non-empty content passes the next check.
        val originalContent = (message as? ChatMessage.TextMessage)?.content
        if (content == originalContent) {
            return
        }
        // ResetRewrite is sent before Rewrite, so the view model receives the reset first.
        fragment.viewModel?.sendAction(ChatAction.ResetRewrite)
        fragment.viewModel?.sendAction(ChatAction.Rewrite(message, content))
    }
}
