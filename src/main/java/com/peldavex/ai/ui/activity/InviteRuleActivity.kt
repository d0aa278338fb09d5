/*
 * Shows the invite rules' title and body as returned by AppConfig, without making a network call
 * of its own.
 */
package com.peldavex.ai.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.other.AppConfig

/**
 * The rules of inviting friends, from the remote config.
 */
class InviteRuleActivity : AppActivity() {

    override fun getLayoutId(): Int = R.layout.invite_rule_activity

    override fun initView() {}

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle)?.text = AppConfig.getShareHomeTitle()
        findViewById<TextView>(R.id.tvContent)?.text = AppConfig.getShareHomeContent()
    }

    companion object {
        fun start(context: Context?) {
            // A null context is ignored. A non-Activity one gets FLAG_ACTIVITY_NEW_TASK, which
            // Android requires when an activity is started from outside an activity.
            context ?: return
            val intent = Intent(context, InviteRuleActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
