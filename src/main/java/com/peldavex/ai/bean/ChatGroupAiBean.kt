package com.peldavex.ai.bean

import java.io.Serializable

/**
 * One AI of a group chat: who it is and the voice its messages are read with.
 */
data class ChatGroupAiBean(
    var aiId: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var timbreId: String? = null,
    var mixTimbreId: String? = null,
) : Serializable
