/*
 * An activity that hosts a Compose screen for changing one chat's wallpaper, driven by a
 * ChatInfoBean passed in the launching intent. start puts the bean into the intent extras, and
 * initView reads it back under the same key, sets the title, and hands the activity and the bean
 * to MessageSettingBg.
 */
package com.peldavex.ai.compose.ui.desktop.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.platform.ComposeView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.R

class DesktopMessageSettingBgActivity : AppActivity() {

    companion object {

        /**
         * Both start and initView use this key, so changing it in only one place leaves mBean
         * null.
         */
        private const val INTENT_KEY_IN_BEAN = "bean"

        fun start(context: Context?, bean: ChatInfoBean?){
            // A null context launches nothing.
            if (context == null){
                return
            }
            val intent = Intent(context, DesktopMessageSettingBgActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_BEAN, bean)
            // A context that is not an Activity has no task to start into, so Android needs
            // FLAG_ACTIVITY_NEW_TASK to launch from it.
            if (context !is Activity){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    private val composeView: ComposeView? by lazy { findViewById(R.id.composeView) }
    private var mBean: ChatInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.desktop_message_activity
    }

    override fun initView() {
        // This is null when start was given a null bean, and MessageSettingBg then receives null.
        mBean = getSerializable(INTENT_KEY_IN_BEAN)
        titleBar?.title = "更换聊天壁纸"
        composeView?.setContent { MessageSettingBg(appActivity = this, bean = mBean) }
    }

    override fun initData() {
    }

    override fun isTitleGravityLeft(): Boolean {
        return false
    }

}
