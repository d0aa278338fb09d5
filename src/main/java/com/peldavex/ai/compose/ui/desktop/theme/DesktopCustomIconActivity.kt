/*
 * Shows a Compose editor for the desktop's custom icons, starting from a copy of the icons held by
 * ThemeConfig. The Compose content edits only that local snapshot map, so leaving the screen
 * without pressing save discards every change. Pressing save replaces ThemeConfig's icons with the
 * local copy, persists them on the lifecycle scope, then closes the screen.
 */
package com.peldavex.ai.compose.ui.desktop.theme

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.compose.ui.desktop.ThemeConfig
import com.peldavex.ai.R

class DesktopCustomIconActivity : AppActivity() {

    private val tvBtnSave: TextView? by lazy { findViewById(R.id.tvBtnSave) }
    private val composeView: ComposeView? by lazy { findViewById(R.id.composeView) }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, DesktopCustomIconActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.desktop_custom_icon_activity

    override fun isTitleGravityLeft(): Boolean = false

    // Working copy of the icons; written back to ThemeConfig only on save
    private val localCustomIcons = mutableStateMapOf<Int,Any>().apply {
        // The copy is taken once, when the activity is constructed and before initView runs.
        putAll(ThemeConfig.getIcons())
    }

    override fun initView() {
        tvBtnSave?.setOnClickListener {
            // Clearing first means icons deleted in the editor are also removed from ThemeConfig,
            // rather than only having edited keys overwritten.
            ThemeConfig.getIcons().clear()
            ThemeConfig.getIcons().putAll(localCustomIcons)
            ThemeConfig.save(lifecycleScope)
            finish()
        }
        composeView?.setContent {
            DesktopCustomIconContent(this@DesktopCustomIconActivity, localCustomIcons)
        }
    }

    override fun initData() {

    }
}
