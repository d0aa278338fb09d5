/*
 * Hosts the main screen: a bottom navigation bar of five items drives a pager of five fragments,
 * and startup requests fill AppCache and KvStore and show prompts. initView builds the navigation
 * adapter, and initData builds the pager adapter and then replays the launching intent through
 * onNewIntent. Both navigation taps and switchFragment consult KvStore.isUserModelTwo first, which
 * blocks every position above 0 except 4, and position 4 then opens SettingActivity instead.
 * Network callbacks are tied to this activity through HttpCallbackProxy. Delayed prompts use
 * postDelayed, and the teen-mode timeout check reschedules itself every three minutes.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import base.FragmentPageAdapter
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppFragment
import com.peldavex.ai.db.ChatHistoryRepository
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.event.flow.FlowEventBus
import com.peldavex.ai.http.api.DailyVipApi
import com.peldavex.ai.http.api.GetConfigsApi
import com.peldavex.ai.http.api.GetEmoticonsApi
import com.peldavex.ai.http.api.GetVersionApi
import com.peldavex.ai.http.api.ShareUrlApi
import com.peldavex.ai.http.api.UserAddTeenagersModelTimeApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.ExitHelper
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.dialog.ComplianceDialog
import com.peldavex.ai.ui.dialog.ShareHomeDialog
import com.peldavex.ai.ui.dialog.TeenModeDialogs
import com.peldavex.ai.ui.dialog.UpdateDialog
import com.peldavex.ai.ui.dialogFragment.DailyVipDialog
import com.peldavex.ai.ui.dialogFragment.VipInviteDialog
import com.peldavex.ai.ui.fragment.MessageFragment
import com.peldavex.ai.ui.fragment.MineFragment
import com.peldavex.ai.ui.fragment.SquareBannerFragment
import com.peldavex.ai.ui.fragment.VIPFragment
import com.peldavex.ai.util.LoginUtils
import com.peldavex.ai.util.TimeUtils
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import androidx.core.content.ContextCompat
import manager.ActivityManager
import app.gallery.HomeNavigationAdapter
import com.peldavex.ai.R
import com.peldavex.widget.layout.NestedViewPager
import java.util.Calendar

/**
 *    desc   : 首页界面
 */
class HomeActivity : AppActivity(), HomeNavigationAdapter.OnNavigationItemSelectedListener {

    /**
     * Looked up lazily on first use, so it must not be read before the layout from getLayoutId is
     * set; callers go through ?. because it is nullable.
     */
    private val viewPager: NestedViewPager? by lazy { findViewById(R.id.vpPager) }
    private val navigationView: RecyclerView? by lazy { findViewById(R.id.rvNavigation) }

    /**
     * Stays null until initData runs, and onNewIntent returns early while it is null.
     */
    private var pagerAdapter: FragmentPageAdapter<AppFragment<*>>? = null
    private var navigationAdapter: HomeNavigationAdapter? = null

    /**
     * 获取配置
     */
    private fun getConfig(types: String = "系统协议,海报,系统配置,智能体配置") {
        // Asks for several config types in one request: the default argument is a comma-separated
        // list of type names that goes into GetConfigsApi.type.
        EasyHttp.post(this)
            .api(GetConfigsApi().apply { type = types })
            .request(object : HttpCallbackProxy<HttpData<GetConfigsApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {}
                override fun onHttpEnd(api: IRequestApi) {}

                override fun onHttpSuccess(result: HttpData<GetConfigsApi.Bean>) {
                    if (result.isSuccess()) {
                        // Flattens every group's list into AppCache's config map. A later item
                        // with the same key overwrites an earlier one, and a null key or value is
                        // stored as the text "null" by Kotlin's toString on null.
                        result.data?.forEach { it.list?.forEach { item ->
                            if (item?.key?.startsWith("new_welfare") == true) {
                                AppCache.setWelfare(item.welfare)
                            }
                            AppCache.getConfigMap()[item?.key.toString()] = item?.value.toString()
                        } }
                        // Runs after the loop so that AppConfig.getStartPage can read the entries
                        // that were just cached.
                        KvStore.setStartPage(AppConfig.getStartPage())
                    }

                }
            })
    }

    /**
     * 每日弹窗
     */
    private fun getDailyInfo() {
        EasyHttp.post(this)
            .api(DailyVipApi())
            .request(object : HttpCallbackProxy<HttpData<DailyVipApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<DailyVipApi.Bean>) {
                    if (result.isSuccess() && result.data != null) {
                        result.data?.let { bean ->
                            if (bean.status == 1 && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !supportFragmentManager.isStateSaved) {
                                val dialog = DailyVipDialog.create()
                                dialog.setTitle(bean.title)
                                dialog.setContent(bean.content)
                                dialog.setImage(bean.image)
                                dialog.show(supportFragmentManager, "")
                            }
                        }
                    }
                }
            })
    }

    /**
     * 获取表情列表
     */
    private fun getEmoticonsApi() {
        EasyHttp.post(this)
            .api(GetEmoticonsApi())
            .request(object : HttpCallbackProxy<HttpData<GetEmoticonsApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {}
                override fun onHttpEnd(api: IRequestApi) {}
                // Stores the emoticons both in memory (AppCache) and in KvStore. It is called at
                // startup and again whenever a GetEmoticonsEvent arrives.
                override fun onHttpSuccess(result: HttpData<GetEmoticonsApi.Bean>) {
                    if (result.isSuccess() && result.data != null) {
                        result.data?.let {
                            AppCache.setEmoticons(it)
                            KvStore.setEmoticons(it)
                        }
                    }
                }
                // Left empty, so a failed fetch is silent and keeps whatever emoticons were cached
                // before.
                override fun onHttpFail(throwable: Throwable) {
                }
            })
    }

    /**
     * 获取新版本
     */
    private fun getNewVersion() {
        // Requests only when AppConfig says no version check has been done and neither update flag
        // is "1".
        if (!AppConfig.isVersionChecked() && AppConfig.getAutoUpdateFlag() != "1" && AppConfig.getUpdateFlag() != "1") {
            EasyHttp.post(this)
                .api(GetVersionApi().apply { platform = "1" })
                .request(object : HttpCallbackProxy<HttpData<GetVersionApi.Bean>>(this) {
                    override fun onHttpStart(api: IRequestApi) {
                    }

                    /**
                     * 获取新版本信息
                     */
                    override fun onHttpSuccess(result: HttpData<GetVersionApi.Bean>) {
                        if (result.isSuccess() && result.data != null) {
                            result.data?.let {
                                // A null server versionCode counts as 0, so it never triggers the
                                // dialog. For example, a server value of 12 against a local value
                                // of 11 shows it, and forceFlag "1" makes the update forced.
                                if ((it.versionCode ?: 0) > AppConfig.getLocalVersionCode()) { // 版本不一致，弹出更新提示框
                                    UpdateDialog.UpdateDialogBuilder(this@HomeActivity)
                                        .setVersion(it.versionName)
                                        .setForceUpdate(it.forceFlag == "1") // 是否强制更新
                                        .setMessage(it.content)
                                        .setFileSize(it.fileSize)
                                        .show()
                                }
                            }
                        }

                    }
                })
        }
    }

    /**
     * 获取分享地址
     */
    private fun getShareUrlApi() {
        EasyHttp.post(this)
            .api(ShareUrlApi())
            .request(object : HttpCallbackProxy<HttpData<ShareUrlApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {}
                // Copies the share URL, title and image into AppCache; a null data field leaves
                // the cache unchanged.
                override fun onHttpSuccess(result: HttpData<ShareUrlApi.Bean>) {
                    if (result.isSuccess() && result.data != null) {
                        result.data?.let {
                            AppCache.setShareUrl(it.share_url)
                            AppCache.setShareTitle(it.title)
                            AppCache.setShareImage(it.image)
                        }
                    }
                }
            })
    }

    private fun initEvent() {
        // Observed at CREATED, so an emoticon refresh can run while the activity is stopped but
        // not yet destroyed.
        FlowEventBus.observeEvent<AppEvent.GetEmoticonsEvent>(this, Lifecycle.State.CREATED) {
            getEmoticonsApi()
        }
    }


    private fun showComplianceDialog() {
        // The compliance dialog appears only when AppConfig reports a non-blank privacy version,
        // and its listener overrides nothing.
        if (AppConfig.privacyVersion().isNotBlank()) {
            // 用户协议合规弹窗
            ComplianceDialog.ComplianceDialogBuilder(this)
                .setConfirmTextWithWidth(getString(R.string.common_agree), true)
                .setListener(object : ComplianceDialog.ComplianceDialogListener {})
                .show()
        }
    }

    /**
     * 显示评价弹窗
     */
    private fun showReviewMessageDialog() {
        val showDialogInvite = KvStore.getShowDialogInvite()
        val currentTime = System.currentTimeMillis()

        if (showDialogInvite != 0L && !TimeUtils.isSameDay(currentTime,showDialogInvite)) {
            return
        }
        postDelayed({
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !supportFragmentManager.isStateSaved) {
                VipInviteDialog.create().show(supportFragmentManager, "VIPInviteDialog")
                KvStore.setShowDialogInvite(Calendar.getInstance().timeInMillis)
            }
        },1500)
    }

    /**
     * 首次分享弹窗
     */
    private fun showShareHomeDialog() {
        // 检查今天是否显示过弹窗
        if (AppConfig.shareUrl().isEmpty()) {
            return
        }
        val showDialogShareHome = KvStore.getShowDialogShareHome()
        if (TimeUtils.isToday(showDialogShareHome)) {
            return
        }

        // The time is recorded when the dialog is shown, not when it is closed, so the dialog
        // appears at most once per calendar day.
        postDelayed({
            ShareHomeDialog.ShareHomeBuilder(this).show()
            KvStore.setShowDialogShareHome(System.currentTimeMillis())
        }, 1500)
    }

    /**
     * 是否显示青少年模式弹窗
     * @param showYes 是否是立即前往
     */
    private fun showTeenModeDialog(showYes: Boolean = false) {
        // Skipped entirely when isUserModelTwo is true; the timeout flow below handles that case
        // instead.
        if (KvStore.isUserModelTwo()) {
            return
        }

        val lastPopupTime = KvStore.AppSettings.getLastTeenModePopupTime()
        val currentTime = System.currentTimeMillis()
        // 30天的毫秒数
        val intervalThirtyDays = 30 * 24 * 60 * 60 * 1000L
        // 如果没有弹过窗，或者已经过去30天
        if (showYes || lastPopupTime == 0L || currentTime - lastPopupTime > intervalThirtyDays) {
            // The interval is 30*24*60*60*1000L = 2,592,000,000 ms. The dialog shows when showYes
            // is true, when no time is stored, or when more time than that has passed. Only
            // cancelling stores a new time, so confirming leaves the old time in place.
            TeenModeDialogs.showTeenDialog(
                context = this,
                mode = 3,
                onCancel = {
                    it?.dismiss()
                    // 更新弹窗时间副本
                    KvStore.AppSettings.setLastTeenModePopupTime(System.currentTimeMillis())
                },
                onConfirm = {
                    startActivity(TeenModeActivity::class.java)
                }
            )
        }
    }

    /**
     * 显示青少年模式时间超时弹窗
     */
    private fun showTeenagersModeTimeoutDialog() {
        // Does nothing unless isUserModelTwo is true. When teenagers mode is already enabled, it
        // shows dialog mode 2 and stops without calling the API.
        if (!KvStore.isUserModelTwo()) {
            return
        }
        if (KvStore.isTeenagersModeEnabled()) {
            TeenModeDialogs.showTeenDialog(this,2)
            return
        }

        // Reports usage time to the server. Both success and failure reschedule this same method
        // after 180,000 ms (3*60*1000L) while the same two flags still hold, which repeats the
        // check every three minutes.
        EasyHttp.post(this)
            .api(UserAddTeenagersModelTimeApi())
            .request(object : HttpCallbackProxy<HttpData<Any>>(this){
                override fun onHttpSuccess(result: HttpData<Any>) {
                    // the stand-in marks the limit on the user: refreshed, the next run sees it
                    KvStore.refreshUser()
                    // Checks the flags again after refreshUser, so a refreshed user that crossed
                    // the limit is handled on the next run instead of being rescheduled blindly.
                    if (result.isSuccess() && KvStore.isUserModelTwo() && !KvStore.isTeenagersModeEnabled()){
                        postDelayed({
                            // 3分钟
                            showTeenagersModeTimeoutDialog()
                        }, 3*60*1000L)
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    if (KvStore.isUserModelTwo() && !KvStore.isTeenagersModeEnabled()){
                        postDelayed({
                            // 3分钟
                            showTeenagersModeTimeoutDialog()
                        }, 3*60*1000L)
                    }
                }
            })
    }


    /**
     * 切换 Fragment 界面
     */
    private fun switchFragment(index: Int) {
        // When isUserModelTwo is true, any index above 0 either opens settings (index 4) or shows
        // dialog mode 1, and the pager does not move.
        if (KvStore.isUserModelTwo() && index > 0) {
            if (index == 4) {
                startActivity(SettingActivity::class.java)
                return
            }
            TeenModeDialogs.showTeenDialog(this,1)
            return
        }
        // Index -1 means no match was found, and index 2 is the create button, which has no page
        // of its own; neither moves the pager or the highlight.
        if (index != -1 && index != 2) {
            viewPager?.currentItem = index
            navigationAdapter?.selectedPosition = index
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    override fun initView() {
        // Item order fixes the positions that onNavigationItemSelected and switchFragment use: 0
        // home, 1 message, 2 create (icon only, null title), 3 shop, 4 my.
        val navigation = HomeNavigationAdapter(this).apply {
            addItem(
                HomeNavigationAdapter.HomeNavigationItem(
                    ContextCompat.getDrawable(
                        this@HomeActivity,
                        R.drawable.home_home_selector
                    ), getString(R.string.home_bottom_bar_home)
                )
            )
            addItem(
                HomeNavigationAdapter.HomeNavigationItem(
                    ContextCompat.getDrawable(
                        this@HomeActivity,
                        R.drawable.home_message_selector
                    ), getString(R.string.home_bottom_bar_message)
                )
            )
            addItem(
                HomeNavigationAdapter.HomeNavigationItem(
                    ContextCompat.getDrawable(
                        this@HomeActivity,
                        R.drawable.home_bottom_bar_create_icon
                    ), null
                )
            )
            addItem(
                HomeNavigationAdapter.HomeNavigationItem(
                    ContextCompat.getDrawable(
                        this@HomeActivity,
                        R.drawable.home_shop_selector
                    ), getString(R.string.home_bottom_bar_shop)
                )
            )
            addItem(
                HomeNavigationAdapter.HomeNavigationItem(
                    ContextCompat.getDrawable(
                        this@HomeActivity,
                        R.drawable.home_my_selector
                    ), getString(R.string.home_bottom_bar_my)
                )
            )
            // Taps come back to onNavigationItemSelected on this activity.
            onNavigationItemSelectedListener = this@HomeActivity
        }

        navigationView?.adapter = navigation
        navigationAdapter = navigation

    }

    override fun initData() {
        // The pages line up with the navigation positions. Position 2 holds a second
        // MessageFragment that navigation never selects, because position 2 launches
        // AiCreateActivity instead.
        pagerAdapter = FragmentPageAdapter<AppFragment<*>>(this).apply {
            addFragment(SquareBannerFragment())
            addFragment(MessageFragment())
            addFragment(MessageFragment())
            addFragment(VIPFragment())
            addFragment(MineFragment())
        }
        viewPager?.adapter = pagerAdapter

        // Keeps the pages within two positions of the current one attached, so nearby tabs are not
        // rebuilt on every switch.
        viewPager?.offscreenPageLimit = 2

        // Replays the launching intent now that pagerAdapter exists; earlier calls to onNewIntent
        // return without effect.
        onNewIntent(intent)

        getNewVersion()
        val token = KvStore.getToken()
        // With no token, only the login screen is started. None of the fetches, event observers or
        // prompts below are set up in that case.
        if (token.isEmpty()) {
            LoginUtils.startLogin(this)
        } else {
            // Config is fetched only when the in-memory map is empty, so a map already filled
            // during this process is reused.
            if (AppCache.getConfigMap().isEmpty()) {
                getConfig()
            }
            getShareUrlApi()
            getEmoticonsApi()
            // Loads chat history for the stored user id.
            ChatHistoryRepository.loadHistory(KvStore.getUserId())
            KvStore.refreshUser()

            initEvent()

            // 获取每日弹窗
            getDailyInfo()

            // 首次分享弹窗
            showShareHomeDialog()

            // 青少年模式时间超时弹窗
            showTeenagersModeTimeoutDialog()

            // 是否显示青少年模式弹窗
            showTeenModeDialog()

            // On a member_switch event, it selects page 3 and then re-posts the value as
            // member_switch_position 10 ms later, so the second event goes out after the switch
            // has run.
            FlowEventBus.observeEvent<AppEvent.KeyValueEvent>(this, Lifecycle.State.CREATED) {
                if (it.key == "member_switch"){
                    // 切换到会员界面
                    switchFragment(3)
                    navigationView?.postDelayed({
                        AppEvent.KeyValueEvent("member_switch_position",it.value).post()
                    }, 10)
                }

            }
        }

    }

    override fun onBackPressed() {
        // When ExitHelper refuses, only a hint is shown. Otherwise the task moves to the
        // background and every activity is finished 300 ms later.
        if (!ExitHelper.canExit()) {
            toast(R.string.home_exit_hint)
        } else {
            moveTaskToBack(false)
            postDelayed({ ActivityManager.getInstance().finishAllActivities() }, 300)
        }
    }

    override fun onNavigationItemSelected(position: Int): Boolean {
        // Returning false leaves the navigation selection where it was; this is also used for
        // position 2, which opens AiCreateActivity.
        if (KvStore.isUserModelTwo() && position > 0) {
            if (position == 4) {
                startActivity(SettingActivity::class.java)
            } else {
                TeenModeDialogs.showTeenDialog(this,1)
            }
            return false
        }
        // Positions 0, 1, 3 and 4 map directly to pager pages of the same index.
        return when (position) {
            0, 1 -> {
                viewPager?.setCurrentItem(position)
                true
            }

            2 -> {
                AiCreateActivity.start(this)
                false
            }

            3, 4 -> {
                viewPager?.setCurrentItem(position)
                true
            }

            else -> false
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without an adapter there is nothing to switch; this happens when the system delivers an
        // intent before initData has run.
        val adapter = pagerAdapter ?: return
        // On the very first launch the home page is chosen and the flag is cleared, so later
        // intents use the fragment class from the extra.
        if (KvStore.isFirstOpenApp()) {
            switchFragment(adapter.indexOf(SquareBannerFragment::class.java))
            KvStore.setFirstOpenApp(false)
        }else{
            // Looks up the page for the class extra that startWithFragment put in the intent; the
            // -1 case is ignored by switchFragment.
            switchFragment(adapter.indexOf(getSerializable<Class<*>>(INTENT_KEY_IN_FRAGMENT_CLASS)))
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the page saved by onSaveInstanceState. getInt returns 0 when the key is
        // missing, which gives the first page.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves nothing when the pager view was not found.
        val pager = viewPager ?: return
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, pager.currentItem)
    }

    companion object {
        /**
         * Intent extra for the fragment class, written by startWithFragment and read in
         * onNewIntent.
         */
        private const val INTENT_KEY_IN_FRAGMENT_CLASS: String = "fragmentClass"
        /**
         * Bundle key for the current pager index across state saves.
         */
        private const val INTENT_KEY_IN_FRAGMENT_INDEX: String = "fragmentIndex"

        @JvmOverloads
        fun start(context: Context) {
            startWithFragment(context)
        }

        @JvmOverloads
        fun startWithFragment(context: Context, fragmentClass: Class<out AppFragment<*>>? = SquareBannerFragment::class.java) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)
            // NEW_TASK lets the activity start from a non-activity Context such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
