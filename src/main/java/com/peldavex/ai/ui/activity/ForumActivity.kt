/*
 * Hosts ForumFragment in the flForum container and adds no behaviour of its own.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.ui.fragment.ForumFragment

/**
 * The forum (community) screen: a title bar over ForumFragment's categories and post lists.
 */
class ForumActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ForumActivity::class.java)
            // A non-Activity Context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.forum_activity

    override fun initView() {
        // After recreation the fragment manager restores the fragment itself. A new one is
        // therefore added only when the container is empty, which avoids stacking a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.flForum) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flForum, ForumFragment.newInstance()).commit()
        }
    }

    override fun initData() {
    }
}
