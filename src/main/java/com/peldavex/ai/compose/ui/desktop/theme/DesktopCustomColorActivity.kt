/*
 * Edits the desktop text color and three music-mode colors (top, bottom, content) through one
 * color picker. Each color sits in its own Compose state, loaded from ThemeConfig. selectedTab and
 * selectedPart choose which one the picker edits, and selectedColor mirrors it. Tab and part
 * changes go through switchEditing and picker changes through updateEditingColor, so selectedColor
 * stays matched to the edited slot. Save writes all four colors back and persists them.
 */
package com.peldavex.ai.compose.ui.desktop.theme

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.compose.ui.desktop.ThemeConfig

class DesktopCustomColorActivity : AppActivity() {

    companion object {
        fun launch(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, DesktopCustomColorActivity::class.java))
        }
    }

    private val tvBtnSave by lazy { findViewById<TextView>(R.id.tvBtnSave) }
    private val composeView by lazy { findViewById<ComposeView>(R.id.composeView) }

    // 顶层 tab：0=文字色 1=首页音乐模式
    private var selectedTab: Int by mutableStateOf(0)
    // 音乐模式下部分：0=上边距色(musicTopColor) 1=下边距色(musicBottomColor) 2=内容色(musicContentColor，null=跟文字色)
    private var selectedPart: Int by mutableStateOf(0)

    private var textColor: Color by mutableStateOf(ThemeConfig.getTextColor())
    // 音乐三部分独立保存，切换 tab 回来不重置
    private var musicTopColor: Color by mutableStateOf(ThemeConfig.getMusicTopColor())
    private var musicBottomColor: Color by mutableStateOf(ThemeConfig.getMusicBottomColor())
    private var musicContentColor: Color? by mutableStateOf(ThemeConfig.getMusicContentColor())

    // 当前正在编辑的颜色
    private var selectedColor: Color by mutableStateOf(ThemeConfig.getTextColor())

    /**
     * Tab 0 short-circuits, so selectedPart is ignored there; for tab 1 and part 2 with a null
     * content color this returns textColor.
     */
    private fun editingColor(): Color = when {
        selectedTab == 0 -> textColor
        selectedPart == 0 -> musicTopColor
        selectedPart == 1 -> musicBottomColor
        else -> musicContentColor ?: textColor
    }

    private fun switchEditing(tab: Int, part: Int) {
        selectedTab = tab
        selectedPart = part
        // Recomputed after both indices change so the picker shows the newly chosen slot's color.
        selectedColor = editingColor()
    }

    /**
     * Uses the same branch order as editingColor so the slot written is the slot read. Editing the
     * content part stores an explicit color, which ends its following of the text color.
     */
    private fun updateEditingColor(color: Color) {
        when {
            selectedTab == 0 -> textColor = color
            selectedPart == 0 -> musicTopColor = color
            selectedPart == 1 -> musicBottomColor = color
            else -> musicContentColor = color
        }
        selectedColor = color
    }

    override fun getLayoutId(): Int = R.layout.desktop_custom_color_activity

    override fun initView() {

        tvBtnSave?.setOnClickListener {
            ThemeConfig.setTextColor(textColor)
            ThemeConfig.setMusicTopColor(musicTopColor)
            ThemeConfig.setMusicBottomColor(musicBottomColor)
            // Can be null, which keeps the content color following the text color after saving.
            ThemeConfig.setMusicContentColor(musicContentColor)
            ThemeConfig.save(lifecycleScope)
            finish()
        }

        composeView?.setContent {
            // Tab switches keep the current part, so returning to the music tab reopens the part
            // that was last edited. The content swatch gets the resolved color, not null.
            DesktopCustomColorScreen(
                color = selectedColor,
                colorChangeListener = { updateEditingColor(it) },
                selectedTab = selectedTab,
                selectedMusicPart = selectedPart,
                savedTextColor = textColor,
                savedMusicTopColor = musicTopColor,
                savedMusicBottomColor = musicBottomColor,
                savedMusicContentEffective = musicContentColor ?: textColor,
                onSelectTab = { tab -> switchEditing(tab, selectedPart) },
                onSelectMusicPart = { part -> switchEditing(selectedTab, part) },
            )
        }

    }

    override fun initData() {

    }

    override fun isTitleGravityLeft(): Boolean = false

}
