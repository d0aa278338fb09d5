/*
 * The user's forum chats with their notice state (forum_chat/noticeList), top chats first, paged by
 * page and pageSize; type "3" asks for the forum chats. noticeStatus is 1 while the chat has a notice
 * the user has not seen (cleared by forum_chat/setNoticeStatus when the user leaves the chat). The AI's
 * chat settings come along for the desktop's chat settings screen.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class ForumChatNoticeApi : IRequestApi {

    var page: Int? = null
    var pageSize: Int? = null
    var type: String? = null

    override fun getApi(): String = "forum_chat/noticeList"

    data class Data(
        val id: String = "",
        val aiId: String = "",
        val nickname: String = "",
        val headImage: String = "",
        val content: String = "",
        val updateTime: Long = 0,
        val isTop: Int = 0,
        val noticeStatus: Int = 0,
        val activeCallStatus: String = "0",
        val forumActiveStatus: String = "0",
        val allowEmoji: String = "0",
        val emojiFrequency: String = "1",
        val allowSendImage: String = "0",
        val imageFrequency: String = "1",
    )
}
