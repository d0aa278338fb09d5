/*
 * Lists five languages as rows keyed by view id in languages. initView makes every row clickable,
 * and initData marks the row whose code matches the current one from LanguageUtils. A tap stores
 * that row's code and closes the screen.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.util.LanguageUtils
import com.peldavex.widget.layout.SettingBar

/**
 * Chooses the app's language; the current one is ticked.
 */
class LanguageActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LanguageActivity::class.java))
        }
    }

    /** Row id -> language code of LanguageUtils. */
    private val languages = mapOf(
        R.id.sb_language_zh to "zh_cn",
        R.id.sb_language_rtw to "zh_TW",
        R.id.sb_language_en to "en",
        R.id.sb_language_ja to "ja",
        R.id.sb_language_ko to "ko",
    )

    override fun getLayoutId(): Int = R.layout.language_activity

    override fun initView() {
        // The keys are spread into varargs, so a new map entry with a matching row in the layout
        // is enough to make that row clickable.
        setOnClickListener(*languages.keys.toIntArray())
    }

    override fun initData() {
        val current = LanguageUtils.getLanguageCode()
        // The match is an exact string comparison, so a current code spelled differently from the
        // map leaves every row unmarked. Rows that do not match get an empty right text.
        languages.forEach { (id, code) ->
            findViewById<SettingBar>(id)?.setRightText(if (code == current) getString(R.string.language_selected) else "")
        }
    }

    override fun onClick(view: View) {
        // Ids outside the map return here, so only the five language rows act on a click.
        val code = languages[view.id] ?: return
        LanguageUtils.setLanguageCode(code)
        finish()
    }
}
