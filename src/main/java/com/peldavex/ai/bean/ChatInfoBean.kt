package com.peldavex.ai.bean

import java.io.Serializable

/**
 * The conversation a chat screen shows: the AI (or the group of AIs when chatType is "1") and the
 * voice its replies are read with.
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
) : Serializable
