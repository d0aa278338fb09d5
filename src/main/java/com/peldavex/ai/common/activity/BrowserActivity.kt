/*
 * Opens a web page in an embedded WebView under a title. start() packs the url and title into the
 * intent under the two key constants, and initData() reads them back with the same keys after
 * initView() has set up the view.
 */
package com.peldavex.ai.common.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity

/**
 * Shows a web page (agreements, policies) under a title bar.
 */
class BrowserActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_URL = "url"
        private const val INTENT_KEY_IN_TITLE = "title"

        fun start(context: Context, url: String?, title: String?) {
            val intent = Intent(context, BrowserActivity::class.java)
                .putExtra(INTENT_KEY_IN_URL, url)
                .putExtra(INTENT_KEY_IN_TITLE, title)
            // Android requires a new task when an activity is started from a context that is not
            // an activity.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val webView: WebView? by lazy { findViewById(R.id.wv_browser_view) }

    override fun getLayoutId(): Int = R.layout.browser_activity

    override fun initView() {
        // With a WebViewClient set, links load inside this view instead of leaving the app.
        webView?.webViewClient = WebViewClient()
    }

    override fun initData() {
        title = getString(INTENT_KEY_IN_TITLE)
        getString(INTENT_KEY_IN_URL)?.let { webView?.loadUrl(it) }
    }
}
