/*
 * Stand-ins, for the forum branch only, of the moments screens that ForumItemFragment.onClick names
 * (branches no view of the forum reaches). The moments area writes the real screens: this file is
 * deleted when they land.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import com.peldavex.ai.app.AppActivity

abstract class MomentScreenStandIn : AppActivity() {

    override fun getLayoutId(): Int = 0

    override fun initView() {
    }

    override fun initData() {
    }
}

private fun Context?.open(screen: Class<*>) {
    this?.startActivity(Intent(this, screen))
}

class MomentsPostActivity : MomentScreenStandIn() {
    companion object {
        fun start(context: Context?) = context.open(MomentsPostActivity::class.java)
    }
}

class MomentInteractListActivity : MomentScreenStandIn() {
    companion object {
        fun start(context: Context?) = context.open(MomentInteractListActivity::class.java)
    }
}

class MomentRoleListActivity : MomentScreenStandIn() {
    companion object {
        fun start(context: Context?) = context.open(MomentRoleListActivity::class.java)
    }
}

class MomentsMineActivity : MomentScreenStandIn() {
    companion object {
        fun start(context: Context?) = context.open(MomentsMineActivity::class.java)
    }
}

class MomentBGActivity : MomentScreenStandIn() {
    companion object {
        fun start(context: Context?) = context.open(MomentBGActivity::class.java)
    }
}
