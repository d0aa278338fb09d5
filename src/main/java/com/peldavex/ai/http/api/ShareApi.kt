/*
 * Describes the share-link request: getApi supplies the relative path, and the class declares no
 * fields, so no parameters are added. InviteShareBean models the reply, and every property has a
 * default value.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class ShareApi : IRequestApi {

    override fun getApi(): String = "user/shareUrl"

    /**
     * Counts such as reward_count arrive as strings that default to "0". reward_love_num is the
     * only numeric field and defaults to 0.
     */
    data class InviteShareBean(
        /** 分享链接 */
        val share_url: String = "",
        /** 邀请码 */
        val invite_code: String = "",
        /** 累计奖励次 */
        val reward_count: String = "0",
        /** 奖励上限次 */
        val reward_limit: String = "0",
        /** 奖励比例 */
        val reward_percent: String = "",
        /** 奖励爱心数量 */
        val reward_love_num: Int = 0,
        /** 累计邀请次数 */
        val invite_count: String = "0",
        /** 分享提示 */
        val share_tips: String = "",
        /** 标题 */
        val tips_title: String = "",
        /** 内容 */
        val tips_content: String = "",
        /** 查看规则链接 */
        val rule_url: String = "",
        /** 邀请上限 */
        val invite_limit: String = "",
        /** 遮罩 */
        val mask_url: String = ""
    )
}
