/*
 * Launch screen that hides the system bars, labels the build environment and then drives the
 * startup chain. The chain runs as an optional region check, then a configuration fetch into
 * AppCache, then privacy consent, then routing to login or the main screen. Each step calls the
 * next, so the order is fixed: toGetData → getConfig → toAgreePrivacyPolicy → toActivity. A failed
 * or unsuccessful configuration request still continues to the consent step. Only an unavailable
 * region stops the chain, with a dialog whose single action closes the screen. Two ClickThrottle
 * keys guard the entry points against being run twice.
 */
package com.peldavex.ai.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.GetConfigsApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.ClickThrottle
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.dialog.MessageDialog
import com.peldavex.ai.ui.dialog.PrivacyPolicyDialog
import com.peldavex.ai.util.LoginUtils
import com.peldavex.ai.util.PrivacyTracker
import com.peldavex.ai.util.RegionChecker
import com.peldavex.widget.view.SlantedTextView
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import base.BaseDialog
import kotlinx.coroutines.launch
import manager.ActivityManager
import com.peldavex.ai.R
import java.util.Locale

/**
 *    desc   : 启动页
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : AppActivity() {

    private val debugView: SlantedTextView? by lazy { findViewById(R.id.iv_splash_debug) }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig() // 隐藏状态导航栏
            .hideBar(BarHide.FLAG_HIDE_BAR)
    }

    override fun getLayoutId(): Int {
        return R.layout.splash_activity
    }

    override fun initActivity() {
        // 如果当前 Activity 不是任务栈中的根 Activity
        if (!isTaskRoot) {
            val intent: Intent? = intent
            // 判断当前 Activity 是否是从桌面点击图标进入
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish() // 则结束 Activity
                return
            }
        }
        super.initActivity()
    }

    override fun initView() {
        toGetData()
    }

    override fun initData() {
        debugView?.let { view ->
            view.setText(
                AppConfig.getEnvName().uppercase(Locale.getDefault())
            )
            // INVISIBLE rather than GONE keeps the label's layout space when it is hidden.
            if (AppConfig.isDebugVisible()) {
                view.setVisibility(View.VISIBLE)
            } else {
                view.setVisibility(View.INVISIBLE)
            }
        }
    }

    private var mHadExitAnim = false

    // 启动页屏蔽返回键
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun toGetData() {
        // A repeated call within the throttle window is ignored, so the startup chain does not run
        // twice.
        if (ClickThrottle.isThrottled("SplashActivity")) {
            return
        }

        if (AppConfig.isRegionCheckSkipped()) {
            getConfig()
            return
        }

        // lifecycleScope cancels the suspended region check if the activity is destroyed first.
        lifecycleScope.launch {
            if (!RegionChecker.isAvailable("", "https://service.example/")) {
                // Auto-dismiss is off and the only action finishes the activity, so the user
                // cannot continue past an unavailable region.
                MessageDialog.MessageDialogBuilder(this@SplashActivity)
                    .setTitle("请切换地区网络")
                    .setAutoDismiss(false)
                    .setMessageText("您所在的国家和地区不可用，请切换地区网络。")
                    .setConfirmTextWithWidth("退出应用", true)
                    .setListener(object : MessageDialog.MessageDialogListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            this@SplashActivity.finish()
                        }
                    }).show()
            } else {
                getConfig()
            }
        }
    }

    /**
     * types is a comma-separated list of configuration groups to request in one call.
     */
    private fun getConfig(types: String="系统协议,海报,系统配置,智能体配置") {
        EasyHttp.post(this)
            .api(GetConfigsApi().apply {
                setParams(types)
            })
            .request(object : HttpCallbackProxy<HttpData<GetConfigsApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {
                }

                override fun onHttpSuccess(result: HttpData<GetConfigsApi.Bean>) {
                    if (result.isSuccess()) {
                        // Flattens every group's items into one config map keyed by item key, so a
                        // later item with the same key replaces the earlier value. A null item,
                        // key or value is stored as the text "null", because toString is called on
                        // a nullable value.
                        result.getData()?.forEach { item ->
                            item.getList()?.forEach { subItem ->
                                if (subItem?.getKey()?.startsWith("new_welfare") == true) {
                                    AppCache.setWelfare(subItem.getUrl())
                                }
                                AppCache.getConfigMap()[subItem?.getKey().toString()] = subItem?.getValue().toString()
                            }
                        }
                        toAgreePrivacyPolicy()
                    } else {
                        toAgreePrivacyPolicy()
                    }
                }

                override fun onHttpEnd(api: IRequestApi) {
                }

                // super runs the proxy's own failure handling before startup continues as if no
                // config had been received.
                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    toAgreePrivacyPolicy()
                }
            })
    }

    private fun toActivity() {
        // Cache is initialised here before token, user id and user info are read.
        AppCache.init()
        val token = AppCache.getToken()
        val userId = AppCache.getUserId()
        // 判断用户是否登录
        if (userId.isEmpty() || AppCache.getUserInfo() == null || token.isEmpty()) {
            LoginUtils.toLogin(this@SplashActivity)
            // 跳转到登录页面
            finish()
        } else {
            LoginUtils.toMain(this@SplashActivity)
            // 跳转到首页
            finish()
        }
    }

    private fun toAgreePrivacyPolicy() {
        // Uses its own throttle key, separate from toGetData, so reaching consent twice in quick
        // succession shows at most one dialog.
        if (ClickThrottle.isThrottled("SplashActivitytoAgreePrivacyPolicy")) return
        // 判断是否同意隐私协议
        if (!AppCache.isAgreePrivacyPolicy()) {
            PrivacyPolicyDialog.PrivacyPolicyBuilder(this)
                .setMessage(getString(R.string.agree_tv_cancel))
                .setConfirmText(getString(R.string.agree_tv_agree))
                .setListener(object : PrivacyPolicyDialog.PrivacyPolicyListener {
                    override fun onCancel(dialog: BaseDialog?) {
                        // Declining sends the task to the background, then after 300 ms finishes
                        // every activity through ActivityManager.
                        moveTaskToBack(false)
                        postDelayed({ ActivityManager.getInstance().finishAllActivities() }, 300)
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        // Consent is saved before tracking is initialised, and routing happens at
                        // once with no delay.
                        AppCache.setAgreePrivacyPolicy(true)
                        PrivacyTracker.track(ActivityManager.getInstance().getApplication())
                        toActivity()
                    }
                })
                .show()
        } else {
            // Users who already consented are routed after 500 ms, which keeps the splash visible
            // briefly.
            postDelayed({
                toActivity()
            },500)
        }
    }
}
