package com.peldavex.ai.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.activity.HomeActivity
import manager.ActivityManager

/**
 * Where a signed-out or signed-in user goes, and signing out.
 */
object LoginUtils {

    enum class LoginType { PHONEWORD, PASSWORD, EMAIL, PHONE }

    fun startLogin(context: Context) {
        context.startActivity(screen(context, "com.peldavex.ai.ui.activity.LoginActivity"))
    }

    fun toLogin(activity: Activity) {
        startLogin(activity)
    }

    fun toMain(activity: Activity) {
        HomeActivity.start(activity)
    }

    /** Forgets the session and shows the login screen alone. */
    fun logout(context: Context) {
        KvStore.removeUser()
        KvStore.setToken("")
        AppCache.init()
        ActivityManager.getInstance().finishAllActivities()
        startLogin(context)
    }

    private fun screen(context: Context, name: String): Intent =
        Intent().setClassName(context, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
