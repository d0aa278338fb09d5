/*
 * An activity for the custom skin screen that shows CustomTheme backed by a CustomThemeViewModel
 * and routes the custom-colour action to DesktopCustomColorActivity. The view model comes from
 * viewModels with a hand-written factory, so it lives in the activity's ViewModelStore. The
 * factory runs only when no instance is stored yet.
 */
package com.peldavex.ai.compose.ui.desktop.theme

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ProcessLifecycleOwner
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.compose.ui.desktop.theme.viewmodel.CustomThemeViewModel
import com.peldavex.ai.R

/**
 * 自定义皮肤
 */
class DesktopCustomActivity : AppActivity() {

    companion object {

        fun start(context: Context?){
            if (context == null){
                return
            }
            val intent = Intent(context, DesktopCustomActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * The factory ignores modelClass and always builds a CustomThemeViewModel. The unchecked cast
     * holds because this delegate only ever requests that type. Its request is owned by the
     * process, since the view model outlives a recreated activity.
     */
    private val viewModel: CustomThemeViewModel by viewModels{
        object : ViewModelProvider.Factory{
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CustomThemeViewModel(owner = ProcessLifecycleOwner.get()) as T
            }
        }
    }

    /**
     * When the layout has no view with this id, the result is null and no content is set.
     */
    private val composeView: ComposeView? by lazy { findViewById(R.id.composeView) }

    override fun getLayoutId(): Int {
        return R.layout.desktop_custom_activity
    }

    override fun initView() {
        // The colour callback opens DesktopCustomColorActivity on top of this activity, using it
        // as the launching context.
        composeView?.setContent { CustomTheme(viewModel = viewModel, onCustomColorClick = {
                    // 自定义颜色设置界面
                    DesktopCustomColorActivity.launch(this)
        }) }
    }

    override fun initData() {
    }

    override fun isTitleGravityLeft(): Boolean {
        return false
    }

}
