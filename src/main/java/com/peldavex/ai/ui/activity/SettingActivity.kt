/*
 * Builds the settings screen: it fills a set of SettingBar rows from values cached in KvStore and
 * AppConfig, sends each row click to another screen or dialog, and fetches version and user data
 * over EasyHttp. initView registers every clickable row. initData runs a silent version check,
 * fills the rows through setViewData and subscribes to two FlowEventBus events that refresh them
 * again. onResume refreshes the language and gender labels. The fields invitationCode and mBean
 * are shared state: the first can disable the invitation row, and the second holds the version
 * data that showUpdateDialog reads.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import base.BaseDialog
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.common.activity.BrowserActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.event.flow.FlowEventBus
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.http.api.GetVersionApi
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.dialog.MessageDialog
import com.peldavex.ai.ui.dialog.UpdateDialog
import com.peldavex.ai.ui.dialogFragment.RolePreferenceDialog
import com.peldavex.ai.util.BuyMessageDialogUtils
import com.peldavex.ai.util.LanguageUtils
import com.peldavex.ai.util.LoginUtils
import com.peldavex.widget.layout.SettingBar
import com.peldavex.widget.view.SwitchButton
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R

class SettingActivity : AppActivity() {

  /**
   * Set from the cached user info in setViewData, or from the EnterInvitationCodeActivity
   * callback; once it is non-empty, clicks on the invitation row do nothing.
   */
  private var invitationCode: String? = ""

  /**
   * Last version payload from a successful response. While it is null, tapping the update row
   * starts a new request instead of showing the dialog.
   */
  private var mBean: GetVersionApi.Bean? = null

  /**
   * Rows are looked up lazily on first access, so they must not be touched before the layout from
   * getLayoutId is set; every use goes through a safe call.
   */
  private val invitationCodeView by lazy { findViewById<SettingBar>(R.id.sb_setting_invitation_code) }
  val switchAutoPlayAudio: SwitchButton? by lazy { findViewById<SwitchButton>(R.id.sb_setting_switch) }

  val sbLanguage: SettingBar? by lazy { findViewById<SettingBar>(R.id.sb_setting_language) }
  val sb_setting_about: SettingBar? by lazy { findViewById<SettingBar>(R.id.sb_setting_about) }
  val sb_setting_gender: SettingBar? by lazy { findViewById<SettingBar>(R.id.sb_setting_gender) }


  private val sbSettingPhone by lazy { findViewById<SettingBar>(R.id.sb_setting_phone) }
  private val sbSettingEmail by lazy { findViewById<SettingBar>(R.id.sb_setting_email) }
  private val itemUpdate by lazy { findViewById<SettingBar>(R.id.itemUpdate) }
  private val sbReal by lazy { findViewById<SettingBar>(R.id.sbReal) }
  private val sbTeenMode by lazy { findViewById<SettingBar>(R.id.sbTeenMode) }
  private val vReal by lazy { findViewById<View>(R.id.vReal) }

  companion object {
    /**
     * Does nothing when context is null.
     */
    fun start(context: Context?) {
      context?.startActivity(Intent(context, SettingActivity::class.java))
    }

  }

  // 获取最新版本
  private fun getNewVersion(isShow: Boolean) {
    // 自动更新或正在更新时不请求
    if (AppConfig.getAutoUpdateFlag() == "1") {
      return
    }
    // When either flag equals "1", the method returns before any request and mBean is left as it
    // was. A later tap on the update row with mBean still null reaches this same return and shows
    // nothing.
    if (AppConfig.getUpdateFlag() == "1") {
      return
    }
    // The request is sent with platform fixed to "2" and a callback proxy bound to this activity.
    EasyHttp.post(this).api(GetVersionApi().apply { platform = "2" })
        .request(object : HttpCallbackProxy<HttpData<GetVersionApi.Bean?>>(this) {

          override fun onHttpStart(api: IRequestApi) {
          }

          override fun onHttpSuccess(result: HttpData<GetVersionApi.Bean?>) {
            if (result.isSuccess) {
              // Every successful response replaces mBean, even one with null data; null data also
              // means no dialog, even when isShow is true.
              mBean = result.data
              result.data?.let { data ->
                data.versionCode
                AppConfig.getLocalVersionCode()
                // 如果有显示弹窗需求
                if (isShow) {
                  // The decision whether a newer version exists is made in showUpdateDialog, not
                  // here.
                  showUpdateDialog()
                }
              }
            }

          }
        })
  }

  private fun getUserInfo() {
    // On success, this caches the level and the user info, then rewrites only the phone and email
    // texts. The drawables that setViewData clears are not touched here.
    EasyHttp.post(this).api(UserInfoApi())
      .request(object : HttpCallbackProxy<HttpData<UserInfoApi.Bean?>>(this) {
        override fun onHttpFail(throwable: Throwable) {
        }

        override fun onHttpStart(api: IRequestApi) {
        }

        override fun onHttpEnd(api: IRequestApi) {
        }

        override fun onHttpSuccess(result: HttpData<UserInfoApi.Bean?>) {
          if (result.isSuccess) {
            // Null data or a null userLevel is cached as level 0.
            val userLevel = result.data?.userLevel?.toInt() ?: 0
            AppCache.setUserLevel(userLevel)
            KvStore.saveUserInfo(result.data)
            sbSettingPhone?.setRightText(KvStore.getPhone().orDefault(getString(R.string.common_phone_hint)))
            sbSettingEmail?.setRightText(KvStore.getEmail().orDefault(getString(R.string.common_email_hint)))
          }
        }
      })
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_setting
  }

  /**
   * Every id listed here is handled by onClick. A row left out of this list will not react, even
   * if onClick has a branch for it.
   */
  override fun initView() {
    // 设置点击监听
    setOnClickListener(
      R.id.sb_setting_invitation_code,//邀请码
      R.id.sb_setting_setting_exit,//退出
      R.id.sb_setting_account_management,//账号管理
      R.id.sb_setting_gender,//性别
      R.id.sb_setting_blacklist,//黑名单
      R.id.sb_setting_language,//语言
      R.id.sb_setting_about,//关于我们
      R.id.sbPassword,//修改密码
      R.id.sb_setting_phone,//手机号
      R.id.sb_account_cancellation,//账户注销
      R.id.item3,//用户协议
      R.id.item2,//隐私协议
      R.id.itemUpdate,//版本更新
      R.id.sbReal,//实名
      R.id.sbTeenMode,//青少年模式
      R.id.sb_setting_email,//邮箱
      R.id.sb_setting_community
    )


  }


  override fun initData() {
    // The silent check fills mBean early, so a later tap on the update row can show the dialog
    // without waiting for a request.
    getNewVersion(false)
    setViewData()

    // The handler only acts on the "change_mine_fragment" key. It calls onResume directly, which
    // also runs super.onResume, to refresh the language and gender labels. It then reloads user
    // info from the server.
    FlowEventBus.observeEvent<AppEvent.KeyValueEvent>(
      this,
      Lifecycle.State.CREATED
    ) { event: AppEvent.KeyValueEvent ->
      when (event.key) {
        "change_mine_fragment" -> {
          onResume()
          getUserInfo()
        }
      }
    }

    // Only events with change set to true rebuild the rows.
    FlowEventBus.observeEvent<AppEvent.ChangeSetting>(
      this,
      Lifecycle.State.CREATED
    ) {
      if (it.change) {
        setViewData()
      }
    }

  }


  private fun setViewData() {
    // The cached user info may be null; every row below then falls back to its "off" or hint text.
    val userInfo = KvStore.getUserInfo()

    //邀请码
    invitationCode = userInfo?.invitationCode

    // If the code is empty, the row keeps the text and drawable from the layout.
    if (!invitationCode.isNullOrEmpty()) {
      invitationCodeView?.setRightText(invitationCode)
      invitationCodeView?.setRightDrawable(null)
    }

    sbSettingPhone?.setRightText(KvStore.getPhone().orDefault(getString(R.string.common_phone_hint)))
    sbSettingEmail?.setRightText(KvStore.getEmail().orDefault(getString(R.string.common_email_hint)))
    itemUpdate?.setRightText("v" + AppConfig.getVersionName())

    // The teen mode label reflects KvStore.isUserModelTwo.
    if (KvStore.isUserModelTwo()) {
      sbTeenMode?.setRightText(getString(R.string.common_teen_mode_on))
    } else {
      sbTeenMode?.setRightText(getString(R.string.common_teen_mode_off))

    }
    // Only authStatus 1 counts as verified, which also hides vReal. A null userInfo is treated as
    // unverified.
    if (userInfo != null && userInfo.authStatus == 1) {
      sbReal?.setRightText(getString(R.string.common_real_name_verification_on))
      vReal?.visibility = View.GONE
    } else {
      sbReal?.setRightText(getString(R.string.common_real_name_verification_off))
      vReal?.visibility = View.VISIBLE
    }
    sb_setting_about?.setRightText("v" + AppConfig.getVersionName())
    // The stored autoplay choice is shown only while auto voice status is on; otherwise the switch
    // is forced off.
    if (KvStore.isAutoVoiceStatusOn()) {
      switchAutoPlayAudio?.setChecked(KvStore.isAutoPlay())
    } else {
      switchAutoPlayAudio?.setChecked(false)
    }


    // 自动播放开关的状态发生了改变
    switchAutoPlayAudio?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
      override fun onCheckedChanged(button: SwitchButton, checked: Boolean) {
        // Turning the switch on without auto voice status is undone at once: the switch is set
        // back off, false is stored, and a purchase dialog with code "7" opens. The dialog's
        // callback rebuilds the rows through setViewData.
        if (!KvStore.isAutoVoiceStatusOn() && checked) {
          switchAutoPlayAudio?.setChecked(false)
          KvStore.setAutoPlay(false)
          BuyMessageDialogUtils.showBuyDialog(this@SettingActivity, { setViewData() }, "7")
          return
        }

        KvStore.setAutoPlay(checked)

      }

    })

    //手机号
    if (!KvStore.getPhone().isNullOrEmpty()) {
      // The arrow is dropped once a phone is bound. This matches onClick, which ignores the phone
      // row in that case.
      sbSettingPhone?.setRightDrawable(null)
    }

    //邮箱
    if (!KvStore.getEmail().isNullOrEmpty()) {
      sbSettingEmail?.setRightDrawable(null)
    }

  }

  override fun onClick(view: View) {
    when (view.id) {

      R.id.sb_setting_invitation_code -> {

        if (!invitationCode.isNullOrEmpty()) { // 防止邀请码已存在不能再点击
          return
        }

        // Only a non-empty result is stored. Storing it makes later clicks on this row return
        // early.
        EnterInvitationCodeActivity.start(this, "1") { data ->
          if (data.isNotEmpty()) {
            invitationCode = data
            invitationCodeView?.setRightText(data)
            invitationCodeView?.setRightDrawable(null)
          }
        }
      }

      R.id.sb_setting_setting_exit -> {
        // Only confirmation is handled; confirming logs out through LoginUtils.
        MessageDialog.MessageDialogBuilder(this@SettingActivity)
          .setTitle(getString(R.string.tv_login_out))
          .setMessageText("")
          .setMessage(getString(R.string.common_web_call_phone_reject))
          .setConfirmText(getString(R.string.confirm))
          .setListener(object : MessageDialog.MessageDialogListener {
            override fun onConfirm(dialog: BaseDialog?) {
              LoginUtils.logout(this@SettingActivity)
            }

          })
          .show()
      }

      R.id.sb_setting_account_management -> {
        AccountManagementActivity.start(this)
      }

      R.id.sb_setting_gender -> {

        RolePreferenceDialog.newInstance().show(supportFragmentManager, "RolePreferenceDialog")

      }

      R.id.sb_setting_blacklist -> {
        BlacklistActivity.start(this)
      }

      R.id.sb_setting_language -> {
        LanguageActivity.start(this)
      }

      R.id.sb_setting_about -> {
        AboutActivity.start(this)
      }

      R.id.sb_setting_phone -> {
        // A bound phone makes this row inert. BindPhoneActivity gets "0" here and "1" from the
        // email row.
        if (!KvStore.getPhone().isNullOrEmpty()) {
          return
        }
        BindPhoneActivity.start(this,"0")
      }

      R.id.sbPassword -> {
        RegisterActivity.start(this,"1")

      }

      R.id.sb_account_cancellation -> {
        AccountCancelActivity.start(this)
      }

      R.id.item3 -> {
        BrowserActivity.start(this, AppConfig.getUserAgreementUrl(), getString(R.string.registration_agreement));
      }

      R.id.item2 -> {
        BrowserActivity.start(this, AppConfig.getPrivacyPolicyUrl(), getString(R.string.privacy_policy));
      }

      R.id.itemUpdate -> {
        // With mBean null, the request is made with isShow true so that a response with data shows
        // the dialog. Otherwise the cached payload is reused.
        if (mBean == null) {
          getNewVersion(true)
        } else {
          showUpdateDialog()
        }
      }

      R.id.sbReal -> {
        startActivity(RealActivity::class.java)
      }

      R.id.sbTeenMode -> {
        startActivity(TeenModeActivity::class.java)
      }

      R.id.sb_setting_email -> {
        if (!KvStore.getEmail().isNullOrEmpty()) {
          return
        }
        BindPhoneActivity.start(this,"1")
      }

      R.id.sb_setting_community -> {
        CommunityActivity.start(this)
      }

    }
  }

  // 弹窗更新
  private fun showUpdateDialog() {
    mBean?.let { data ->
      if ((data.versionCode ?: 0) > AppConfig.getLocalVersionCode()) {
        UpdateDialog.UpdateDialogBuilder(this)
          .setVersion(data.versionName)
          .setForceUpdate(data.forceFlag == "1")
          .setMessage(data.content)
          .show()
      } else {
        toast(R.string.update_no_update)
      }
    }
  }

  override fun onResume() {
    super.onResume()

    // Five codes are mapped to labels; any other code leaves the current text unchanged.
    val languageCode = LanguageUtils.getLanguageCode()
    when (languageCode) {
      "zh_cn" -> {
        sbLanguage?.setRightText(getString(R.string.language_zh))
      }

      "zh_TW" -> {
        sbLanguage?.setRightText(getString(R.string.language_rtw))
      }

      "en" -> {
        sbLanguage?.setRightText(getString(R.string.language_en))
      }

      "ja" -> {
        sbLanguage?.setRightText(getString(R.string.language_ja))
      }

      "ko" -> {
        sbLanguage?.setRightText(getString(R.string.language_ko))
      }

      else -> {
      }
    }
    sb_setting_gender?.apply {
      val userInfo = KvStore.getUserInfo()
      // Tags are joined with "、". For example, ["1","3"] gives the man label, then 、, then the
      // other label. Unknown codes map to gander_null, and a missing tag list gives empty text.
      val join = userInfo?.genderTags?.joinToString("、") {
        when (it) {
          "1" -> getString(R.string.gander_man)
          "2" -> getString(R.string.gander_women)
          "3" -> getString(R.string.gander_other)
          else -> getString(R.string.gander_null)
        }
      } ?: ""
      setRightText(join)
    }

  }

}
