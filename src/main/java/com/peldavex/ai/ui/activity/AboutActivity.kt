/*
 * Shows the version name of the installed app in the about layout.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.other.AppConfig

/**
 * About the app: its name and version.
 */
class AboutActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.about_activity

    override fun initView() {}

    override fun initData() {
        // Puts the version name into the about_version string; if the package has no version name,
        // an empty string goes in.
        findViewById<TextView>(R.id.tv_about_version)?.text = getString(R.string.about_version, AppConfig.getVersionName())
    }
}
