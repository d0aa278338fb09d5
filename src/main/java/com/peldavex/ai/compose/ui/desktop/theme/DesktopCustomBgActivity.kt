/*
 * Lets the user pick a desktop wallpaper on a Compose screen and save it to ThemeConfig. launch
 * passes an optional list of path strings to the activity. initView drops the empty paths and
 * hands the rest, with the current selection, to DesktopCustomBgScreen. The selection and the
 * uploaded path are Compose state, so the screen recomposes when its callbacks change them.
 * Nothing is stored until the save button writes the selection and finishes the activity.
 */
package com.peldavex.ai.compose.ui.desktop.theme

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.compose.ui.desktop.ThemeConfig

class DesktopCustomBgActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_LIST = "list"

        fun launch(context: Context?, list: ArrayList<String>? = null) {
            // A null context means nothing is launched.
            context ?: return
            val intent = Intent(context, DesktopCustomBgActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_LIST, list)
            context.startActivity(intent)
        }
    }

    private val tvBtnSave by lazy { findViewById<TextView>(R.id.tvBtnSave) }

    private val composeView by lazy { findViewById<ComposeView>(R.id.composeView) }

    /**
     * Starts from the stored wallpaper and is typed Any? so it can hold whatever ThemeConfig
     * returns.
     */
    private var selectedWallpaper: Any? by mutableStateOf(ThemeConfig.getWallpaper())
    /**
     * Stays null until the screen reports a picked upload.
     */
    private var localUploadedPath: String? by mutableStateOf(null)

    override fun getLayoutId(): Int = R.layout.desktop_custom_bg_activity

    override fun initView() {

        tvBtnSave?.setOnClickListener {

            ThemeConfig.setWallpaper(selectedWallpaper)
            // setWallpaper must come before save so the new value is the one persisted; leaving
            // without tapping discards the choice.
            ThemeConfig.save(lifecycleScope)

            finish()
        }

        val customPaths = mutableListOf<String>()
        // Null or empty entries are skipped, so ["a", "", "b"] becomes ["a", "b"]. The list is
        // built once and is not state.
        getStringArrayList(INTENT_KEY_IN_LIST)?.forEach {
            if (!it.isNullOrEmpty()) {
                customPaths.add(it)
            }
        }
        composeView?.setContent {

                DesktopCustomBgScreen(
                    activity = this,
                    customs = customPaths,
                    selected = selectedWallpaper,
                    localUploadedPath = localUploadedPath,
                    onSelected = { selectedWallpaper = it },
                    onUploadPicked = { localUploadedPath = it },
                )

        }

    }

    override fun initData() {

    }

    override fun isTitleGravityLeft(): Boolean = false

}
