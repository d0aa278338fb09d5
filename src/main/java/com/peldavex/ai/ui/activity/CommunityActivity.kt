/*
 * Shows the community rules from a fixed layout; it loads no data and handles no clicks.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity

/**
 * The community rules that posts, comments and chats follow.
 */
class CommunityActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CommunityActivity::class.java))
        }
    }

    /**
     * All the rules text comes from this layout; initView and initData add nothing.
     */
    override fun getLayoutId(): Int = R.layout.community_activity

    override fun initView() {}

    override fun initData() {}
}
