/*
 * Builds an AppEvent and publishes it in one call; follow, follow-group and chat-message changes
 * use postSticky, the others plain post.
 */
package com.peldavex.ai.event

/**
 * 页面状态管理
 */
object StateHelper {
    
    /**
     * A null type is forwarded unchanged into ChangeIntimacyLevel.
     */
    fun changeIntimacyLevel(type: String? = null) {
        AppEvent.ChangeIntimacyLevel(type).post()
    }

    fun changeFollow(type: Boolean = true) {
        AppEvent.ChangeFollowEvent(type).postSticky()
    }

    fun changeFollowGroup(type: Boolean = true) {
        AppEvent.ChangeFollowGroupEvent(type).postSticky()
    }

    /**
     * A null friendRoomId is forwarded as is, with the flag.
     */
    fun changeRemarkGroup(friendRoomId: String?, type: Boolean = true) {
        AppEvent.ChangeRemarkGroupEvent(friendRoomId, type).post()
    }

    /**
     * 会话消息列表
     */
    fun changeChatMessages(type: Boolean = true) {
        AppEvent.ChangeChatMessages(type).postSticky()
    }
}
