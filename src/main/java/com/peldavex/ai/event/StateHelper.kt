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
     * A null level is forwarded unchanged into ChangeIntimacyLevel.
     */
    fun changeIntimacyLevel(level: String? = null) {
        AppEvent.ChangeIntimacyLevel(level).post()
    }

    fun changeFollow(follow: Boolean = true) {
        AppEvent.ChangeFollowEvent(follow).postSticky()
    }

    fun changeFollowGroup(follow: Boolean = true) {
        AppEvent.ChangeFollowGroupEvent(follow).postSticky()
    }

    /**
     * A null friendRoomId is forwarded as is, with the flag.
     */
    fun changeRemarkGroup(friendRoomId: String?, change: Boolean = true) {
        AppEvent.ChangeRemarkGroupEvent(friendRoomId, change).post()
    }

    /**
     * 会话消息列表
     */
    fun changeChatMessages(change: Boolean = true) {
        AppEvent.ChangeChatMessages(change).postSticky()
    }
}
