package com.peldavex.ai.bean

import java.io.Serializable

/**
 * The conversation a chat screen shows: the AI (or the group of AIs when chatType is "1") and the
 * voice its replies are read with; the desktop's chat settings add the AI's own ("1" on, "0" off;
 * frequencies "1" low to "3" high).
 */
data class ChatInfoBean(
    var id: String? = null,
    var name: String? = null,
    var avatar: String? = null,
    var chatType: String? = null,
    var groupAiList: List<ChatGroupAiBean>? = null,
    var timbreId: String? = null,
    var mixTimbreId: String? = null,
    var description: String? = null,
    var activeCall: String? = null,
    var activeStatus: String? = null,
    var allowEmoji: String? = null,
    var emojiFrequency: String? = null,
    var allowSendImage: String? = null,
    var imageFrequency: String? = null,
) : Serializable
