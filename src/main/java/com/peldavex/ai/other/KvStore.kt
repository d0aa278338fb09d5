/*
 * Wraps KvManager, and SpHelper for a few keys, in typed getters and setters for login state,
 * profile fields, settings, drafts and dialog bookkeeping, each bound to a fixed string key.
 * Profile data flows from the UserInfoApi request in refreshUser into saveUserInfo, which stores
 * the whole bean as JSON and also copies its fields to separate keys that the individual getters
 * read back. Some keys are written with putForSync, others with putForAsync, and a few with both;
 * getUserId and getToken read getOrDefault first and fall back to getSyncOrDefault. JSON readers
 * swallow parse errors and return null, or an empty list for emoticons.
 */
package com.peldavex.ai.other

import android.app.Application
import com.google.gson.reflect.TypeToken
import com.peldavex.ai.bean.ChatBubbleCustomBean
import com.peldavex.ai.bean.FullImageDialogInfoBean
import com.peldavex.ai.bean.MomentDraftBean
import com.peldavex.ai.http.api.AiMyList
import com.peldavex.ai.http.api.GetEmoticonsApi
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.util.KvManager
import com.peldavex.ai.util.SpHelper
import com.hjq.gson.factory.GsonFactory
import com.hjq.http.EasyHttp
import com.peldavex.ai.call.ActiveCallHelper
import com.hjq.http.listener.OnHttpListener
import com.peldavex.ai.http.model.HttpData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import runtime.AppRuntime

/**
 * 业务快捷层：专门提供业务相关的便捷 get/set 方法
 */
object KvStore {
    fun init(application: Application) {
        // Passes the Application to KvManager; the other methods here reach storage through
        // KvManager.instance, apart from the SpHelper calls in the nested objects.
        KvManager.init(application)
    }
    // ---------------------------------------------------------
    //  业务专属方法区
    // ---------------------------------------------------------
    /**
     * 是否同意隐私政策
     */
    fun isAgreePrivacyPolicy(): Boolean {
        // Reads through getBoolean, so an unset key yields false; setAgreePrivacyPolicy writes it
        // with putForAsync.
        return getBoolean("kv_is_agree_privacy_policy")
    }
    /**
     * 存储 是否同意隐私政策
     */
    fun setAgreePrivacyPolicy(v: Boolean) {
        KvManager.instance.putForAsync("kv_is_agree_privacy_policy", v)
    }

    /**
     * 是否是第一次打开app
     * 默认是第一次打开app
     */
    fun isFirstOpenApp(): Boolean {
        // Defaults to true, so a fresh install counts as a first open until setFirstOpenApp(false)
        // is stored with putForSync, the write paired with this getSyncOrDefault read.
        return KvManager.instance.getSyncOrDefault("kv_first_open_app", true)
    }

    /**
     * 是第一次打开app
     * 存储第一次打开app
     */
    fun setFirstOpenApp(v: Boolean) {
        KvManager.instance.putForSync("kv_first_open_app", v)
    }

    fun isUserModelTwo(): Boolean {
        // kv_user_model is written by saveUserInfo and setUserModel; an unset key reads as 0, so
        // this returns false.
        return getUserModel() == 2
    }
    // ================= 获取配置 =================

    /** 用户ID */
    fun getUserId(): String {
        // Tries getOrDefault first and uses getSyncOrDefault only when that gives an empty string;
        // saveUserInfo writes kv_user_id both ways so either read can find it.
        val cache = KvManager.instance.getOrDefault("kv_user_id", "")
        if (cache.isNotEmpty()) return cache
        return KvManager.instance.getSyncOrDefault("kv_user_id", "")
    }

    /** token */
    fun getToken(): String {
        // Same two-step read as getUserId; setToken writes kv_token through both calls.
        val cache = KvManager.instance.getOrDefault("kv_token", "")
        if (cache.isNotEmpty()) return cache
        return KvManager.instance.getSyncOrDefault("kv_token", "")
    }
    /** 用户信息 */
    fun getUserInfo(): UserInfoApi.Bean? {
        try {
            // Reads the JSON that saveUserInfo stores; an empty string makes Gson return null, and
            // any parse exception is swallowed, so callers get null in both cases.
            val info = KvManager.instance.getOrDefault("kv_user_info", "")
            return GsonFactory.getSingletonGson().fromJson(info, UserInfoApi.Bean::class.java)
        } catch (e: Exception) {
        }
        return null
    }
    // ================= 存储配置 =================
    /** 存储用户信息 */
    fun saveUserInfo(bean: UserInfoApi.Bean?) {
        // A null bean leaves every stored field unchanged.
        bean ?: return
        // The full bean is kept as JSON for getUserInfo, while the fields below go to their own
        // keys so getters such as isMember, getPhone or isTeenagersModeEnabled read them without
        // parsing.
        KvManager.instance.putForAsync("kv_user_info", GsonFactory.getSingletonGson().toJson(bean))
        KvManager.instance.putForAsync("kv_user_id", bean.id)
        // kv_user_id is the only field written through both putForAsync and putForSync, matching
        // the two-step read in getUserId.
        KvManager.instance.putForSync("kv_user_id", bean.id)

        KvManager.instance.putForAsync("kv_user_id_im", bean.imId)
        KvManager.instance.putForAsync("kv_user_id_im_userSig", bean.imUserSig)
        KvManager.instance.putForAsync("kv_phone", bean.phone)
        KvManager.instance.putForAsync("kv_email", bean.email)
        KvManager.instance.putForAsync("kv_is_member", bean.memberStatus)
        KvManager.instance.putForAsync("kv_is_custom_bg", bean.customBgStatus)
        KvManager.instance.putForAsync("kv_chat_model_name", bean.chatModelName)
        KvManager.instance.putForAsync("kv_chat_model_short_name", bean.chatModelShortName)
        // userModel, teenagersModeTimeout and teenagersPasswordSet land on the same keys as
        // setUserModel, setTeenagersModeTimeout and setTeenagersPasswordSet, so each refresh
        // overwrites values set locally.
        KvManager.instance.putForAsync("kv_user_model", bean.userModel)
        KvManager.instance.putForAsync("kv_teenagers_mode_timeout", bean.teenagersModeTimeout)
        KvManager.instance.putForAsync("kv_is_set_teenagers_password", bean.teenagersPasswordSet)
        KvManager.instance.putForAsync("kv_created_count", bean.createdCount)
        KvManager.instance.putForAsync("kv_ai_number", bean.aiNumber)
        KvManager.instance.putForAsync("kv_auto_voice_status", bean.autoVoiceStatus)
    }

    /** 重新获取并存储用户信息（会员、青少年模式等） */
    fun refreshUser() {
        EasyHttp.post(null).api(UserInfoApi()).request(object : OnHttpListener<HttpData<UserInfoApi.Bean>> {
            override fun onHttpSuccess(result: HttpData<UserInfoApi.Bean>) {
                // A response that arrives but is not marked successful changes nothing stored.
                if (!result.isSuccess) return
                saveUserInfo(result.data)
                // The bean is saved before it is handed to ActiveCallHelper.onIncomingCallInfo.
                ActiveCallHelper.onIncomingCallInfo(result.data)
            }

            // Network failures are ignored, so the stored profile stays as last saved.
            override fun onHttpFail(throwable: Throwable) {}
        })
    }

    /**
     * 清除指定用户的数据
     */
    fun removeUser(user: String = getUserId()) {
        // The default is evaluated at call time, so removeUser() clears data for whichever id
        // getUserId returns at that moment.
        KvManager.instance.clearUser(user)
    }

    /** 清空全部存储 */
    fun clearAll() {
        KvManager.instance.clearAll()
    }

    /** 存储Token */
    fun setToken(token: String?) {
        // Written through both putForSync and putForAsync so that getToken's first read and its
        // fallback both see the new value; a null token is passed on unchanged.
        KvManager.instance.putForSync("kv_token", token)
        KvManager.instance.putForAsync("kv_token", token)
    }

    /** 获取设备唯一id */
    fun getDeviceId(default: String): String {
        // Uses the sync pair on the key "deviceID"; default is returned when setDeviceId has not
        // stored one.
        return KvManager.instance.getSyncOrDefault("deviceID", default)
    }

    fun setDeviceId(deviceID: String) {
        KvManager.instance.putForSync("deviceID", deviceID)
    }



    /** 是否已同意合规协议 */
    fun isAgreeCompliance(): Boolean {
        return KvManager.instance.getSyncOrDefault("kv_is_agree_compliance", false)
    }

    /** 存储合规状态 */
    fun setAgreeCompliance(value: Boolean) {
        KvManager.instance.putForSync("kv_is_agree_compliance", value)
    }

    /** 获取聊天模型名称 */
    fun getChatModelName(): String {
        return getStringValue("kv_chat_model_name")
    }

    /** 设置聊天模型名称 */
    fun setChatModelName(value: String?) {
        KvManager.instance.putForAsync("kv_chat_model_name", value)
    }

    /** 获取聊天模型短名称 */
    fun getChatModelShortName(): String {
        // Prefers the stored short name; when it is empty but a full model name exists, it takes
        // the first v-number from that name, e.g. "Chat V3.5" gives "V3", and uses "V " when there
        // is none. Both names empty returns an empty string.
        var name = getStringValue("kv_chat_model_short_name")
        if (name.isEmpty() && getChatModelName().isNotEmpty()) {
            name = extractVersion(getChatModelName()) ?: "V "
        }
        return name
    }

    /** 设置聊天模型短名称 */
    fun setChatModelShortName(value: String?) {
        KvManager.instance.putForAsync("kv_chat_model_short_name", value)
    }

    fun extractVersion(text: String): String? {
        // Case-insensitive, so "V12" and "v12" both match; \d+ stops at the first non-digit, so
        // "v4o" yields "v4", and text with no v followed by digits yields null.
        val regex = "v\\d+".toRegex(RegexOption.IGNORE_CASE)
        return regex.find(text)?.value
    }

    /** 获取/设置 用户模式 */
    fun getUserModel(): Int = getInt("kv_user_model")
    fun setUserModel(value: Int?) {
        // Null is stored as 0, the same value getInt returns for an unset key.
        KvManager.instance.putForAsync("kv_user_model", value ?: 0)
    }

    /** 设置未成年人模式超时时间 */
    fun setTeenagersModeTimeout(value: Int?) {
        // Null becomes 0, which isTeenagersModeEnabled treats as off; only exactly 1 counts as on,
        // so 2 or more is off too.
        KvManager.instance.putForAsync("kv_teenagers_mode_timeout", value ?: 0)
    }

    /** 获取未成年人模式超时时间 */
    fun getTeenagersModeTimeout(): Int = getInt("kv_teenagers_mode_timeout")

    /** 判断未成年人模式是否开启 (超时时间为1表示开启) */
    fun isTeenagersModeEnabled(): Boolean = getTeenagersModeTimeout() == 1

    /** 设置未成年人密码是否设置 */
    fun setTeenagersPasswordSet(value: Int?) {
        // Null becomes 0; isTeenagersPasswordSet reports true only for 1.
        KvManager.instance.putForAsync("kv_is_set_teenagers_password", value ?: 0)
    }

    /** 获取未成年人密码是否设置 (1表示已设置) */
    fun isTeenagersPasswordSet(): Boolean = getInt("kv_is_set_teenagers_password") == 1

    /** 设置启动页地址 */
    fun setStartPage(url: String) {
        KvManager.instance.putForAsync("kv_start_page", url)
    }

    /** 获取手机号 */
    fun getPhone(): String = getString("kv_phone", "")

    /** 获取邮箱 */
    fun getEmail(): String = getString("kv_email", "")

    /** 是否是会员 (1表示是) */
    fun isMember(): Boolean = KvManager.instance.getOrDefault("kv_is_member", 0) == 1

    /** 是否自定义背景 (1表示是) */
    fun isCustomBackground(): Boolean = KvManager.instance.getOrDefault("kv_is_custom_bg", 0) == 1

    /** 设备ID (equipmentId) */
    fun getEquipmentId(): String {
        // Read with getOrDefault and written with putForAsync on kv_equipment_id, separate from
        // the deviceID key used by getDeviceId.
        return KvManager.instance.getOrDefault("kv_equipment_id", "")
    }
    fun setEquipmentId(v: String?) {
        KvManager.instance.putForAsync("kv_equipment_id", v)
    }

    /** 是否是自动播放 */
    fun isAutoPlay(): Boolean {
        return getBoolean("kv_is_auto_play")
    }
    /** 设置是否自动播放 */
    fun setAutoPlay(v: Boolean) {
        KvManager.instance.putForAsync("kv_is_auto_play", v)
    }

    /** 自动播放声音状态: "1" 表示开启 */
    fun setAutoVoiceStatus(isAutoVoiceStatus: String) {
        KvManager.instance.putForAsync("kv_auto_voice_status", isAutoVoiceStatus)
    }
    fun isAutoVoiceStatusOn(): Boolean {
        // Compared as a string, so only exactly "1" counts as on; an unset key reads as "" and
        // counts as off.
        return getStringValue("kv_auto_voice_status") == "1"
    }
    // 聊天时自动播放声音，只有声音自动播放开关打开，并且本地已经勾选了自动播放才进行自动播放
    fun canAutoPlayVoice(): Boolean {
        return isAutoVoiceStatusOn() && isAutoPlay()
    }
    /** 是否已阅读充值协议 */
    fun isReadRechargeAgreement(): Boolean {
        return getBoolean("kv_is_read_recharge_agreement")
    }

    /** 设置是否已阅读充值协议 */
    fun setReadRechargeAgreement(value: Boolean) {
        KvManager.instance.putForAsync("kv_is_read_recharge_agreement", value)
    }
    // ================= 内部辅助方法 =================

    fun getString(key: String, defValue: String): String {
        // These shared readers fix the defaults used above: "" for strings, 0 for ints, false for
        // booleans and 0L for longs, while the OrDefault variants let a caller choose another.
        return KvManager.instance.getOrDefault(key, defValue)
    }
    fun getInt(key: String): Int = getIntOrDefault(key, 0)
    fun getIntOrDefault(key: String, defaultValue: Int): Int {
        return KvManager.instance.getOrDefault(key, defaultValue)
    }
    fun getStringValue(key: String): String = getString(key, "")
    fun getBoolean(key: String): Boolean = getBooleanOrDefault(key, false)
    fun getBooleanOrDefault(key: String, defaultValue: Boolean): Boolean {
        return KvManager.instance.getOrDefault(key, defaultValue)
    }




    /** 获取表情包列表 */
    fun getEmoticons(): List<GetEmoticonsApi.BeanItem>? {
        try {
            // AppCache is checked first; storage is parsed only when the cache is empty, and the
            // parsed list is put into AppCache so later calls skip the parse.
            var emoticons = AppCache.getEmoticons()
            if (emoticons.isEmpty()) {
                val emoticonsStr = KvManager.instance.getOrDefault("kv_emoticons", "")

                val type = object : TypeToken<List<GetEmoticonsApi.BeanItem>>() {}.type
                val emoticonsList: List<GetEmoticonsApi.BeanItem>? = GsonFactory.getSingletonGson().fromJson(
                    emoticonsStr,
                    type
                )
                // The cast relies on Gson building an ArrayList for a List type. When nothing is
                // stored, Gson returns null, the cast to a non-null ArrayList throws, and the
                // catch returns an empty list.
                AppCache .setEmoticons(emoticonsList as ArrayList<GetEmoticonsApi.BeanItem>)
                // The returned list is the one read back from AppCache after storing.
                emoticons = AppCache.getEmoticons()
            }
            return emoticons
        } catch (e: Exception) {
        }
        return emptyList()
    }

    /** 保存表情包列表 */
    fun setEmoticons(data: List<GetEmoticonsApi.BeanItem>) {
        // Only storage is written here; getEmoticons returns a non-empty AppCache list without
        // reading kv_emoticons.
        KvManager.instance.putForAsync(
            "kv_emoticons",
            GsonFactory.getSingletonGson().toJson(data)
        )
    }

    // ================= 缓存草稿 =================
    /** 获取草稿 - 图片 */
    fun getDraftCreateAiImages(): List<FullImageDialogInfoBean>? {
        try {
            val draftJson = KvManager.instance.getOrDefault("kv_draft_create_ai_image", "")
            val type = object : TypeToken<List<FullImageDialogInfoBean>>() {}.type
            // A missing draft parses to null from Gson; malformed JSON is swallowed and also gives
            // null.
            return GsonFactory.getSingletonGson().fromJson(draftJson, type)
        } catch (e: Exception) {
        }
        return null
    }
    /** 保存草稿 - 图片 */
    fun setDraftCreateAiImages(data: List<FullImageDialogInfoBean>) {
        KvManager.instance.putForAsync(
            "kv_draft_create_ai_image",
            GsonFactory.getSingletonGson().toJson(data)
        )
    }
    /** 删除草稿 - 图片 */
    fun removeDraftCreateAiImages() {
        // After removal the next getDraftCreateAiImages reads the empty default and returns null.
        KvManager.instance.remove("kv_draft_create_ai_image")
    }
    /** 获取草稿 - 创建ai */
    fun getDraftCreateAiInfo(): AiMyList.Data? {
        try {
            val draftJson = KvManager.instance.getOrDefault("kv_draft_create_ai_info", "")
            // Same null-on-empty and null-on-error handling as the image draft.
            return GsonFactory.getSingletonGson().fromJson(
                draftJson,
                AiMyList.Data::class.java
            )
        } catch (e: Exception) {
        }
        return null
    }
    /** 保存草稿 - 创建ai */
    fun setDraftCreateAiInfo(data: AiMyList.Data) {
        KvManager.instance.putForAsync(
            "kv_draft_create_ai_info",
            GsonFactory.getSingletonGson().toJson(data)
        )
    }
    /** 删除草稿 - 创建ai */
    fun removeDraftCreateAiInfo() {
        KvManager.instance.remove("kv_draft_create_ai_info")
    }
    /** 记录弹窗关闭日期的键 */
    private const val KEY_NOT_DISMISSED_TODAY = "kv_chat_free_num_dismiss_date"



    /**
     * 今日是否尚未记录关闭
     */
    fun isNotDismissedToday(id: String = ""): Boolean {
        // Today is the device's local date as yyyy-MM-dd text, so the result returns to true after
        // local midnight; an empty id checks the shared key, while id "7" checks
        // kv_chat_free_num_dismiss_date_7.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val storedDate = if(id.isNotEmpty())getString("${KEY_NOT_DISMISSED_TODAY}_$id", "") else  getString(KEY_NOT_DISMISSED_TODAY, "")
        // A date from any earlier day, or no stored value, differs from today's string and gives
        // true.
        return storedDate != today
    }

    /**
     * 记录今日已关闭
     */
    fun recordFreeNumDismissDate(id: String = "") {
        // Must use the same date pattern and key choice as isNotDismissedToday, or the stored
        // value will never compare equal there.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        if(id.isNotEmpty()){
            KvManager.instance.putForAsync("${KEY_NOT_DISMISSED_TODAY}_$id", today)
        }else{
            KvManager.instance.putForAsync(KEY_NOT_DISMISSED_TODAY, today)
        }
    }

    /** 保存动态草稿 */
    fun setMomentsDraftDetail(data: MomentDraftBean){
        KvManager.instance.putForAsync(
            "moments_draft_detail",
            GsonFactory.getSingletonGson().toJson(data)
        )
    }

    /** 获取动态草稿 */
    fun getMomentsDraftDetail(): MomentDraftBean? {
        try {
            val str = KvManager.instance.getOrDefault("moments_draft_detail", "")
            // Same handling as the other drafts: empty storage or bad JSON yields null.
            return GsonFactory.getSingletonGson().fromJson(str, MomentDraftBean::class.java)
        } catch (e: Exception) {
        }
        return null
    }

    /** 删除动态草稿 */
    fun removeMomentsDraftDetail() {
        KvManager.instance.remove("moments_draft_detail")
    }

    /** 上次显示好友邀请对话框的时间戳 */
    fun setShowDialogInvite(value: Long) {
        KvManager.instance.putForAsync("kv_show_dialog_invite", value)
    }

    /** 获取上次显示好友邀请对话框的时间戳 */
    fun getShowDialogInvite(): Long = getLong("kv_show_dialog_invite")

    /** 上次显示分享好友首页对话框的时间戳 */
    fun setShowDialogShareHome(value: Long) {
        KvManager.instance.putForAsync("kv_show_dialog_share_home", value)
    }

    /** 获取上次显示分享好友首页对话框的时间戳 */
    fun getShowDialogShareHome(): Long = getLong("kv_show_dialog_share_home")

    /** 获取上次显示未成年人模式对话框的时间戳 */
    fun getShowDialogTeenMode(): Long = getLong("kv_show_dialog_teen_mode")

    /**
     * Unset dialog timestamps read as 0L.
     */
    fun getLong(key: String): Long = getLongOrDefault(key, 0L)
    fun getLongOrDefault(key: String, defaultValue: Long): Long {
        return KvManager.instance.getOrDefault(key, defaultValue)
    }

    /** 聊天气泡自定义配置 */
    object ChatBubbleStore {
        fun getChatBubbleCustom(): ChatBubbleCustomBean? {
            try {
                // Goes through SpHelper with the AppRuntime context instead of KvManager, and the
                // setter below uses SpHelper for the same key; empty or bad JSON gives null.
                val str = SpHelper.with(AppRuntime.instance.context).get("kv_chat_bubble_custom_bean", "")
                return GsonFactory.getSingletonGson().fromJson(str, ChatBubbleCustomBean::class.java)
            } catch (e: Exception) {
            }
            return null
        }

        fun setChatBubbleCustom(bean: ChatBubbleCustomBean?) {
            // A null bean is ignored, leaving the previous custom bubble stored.
            bean ?: return
            SpHelper.with(AppRuntime.instance.context)
                .put("kv_chat_bubble_custom_bean", GsonFactory.getSingletonGson().toJson(bean))
        }
    }

    /** 其他应用配置 */
    object AppSettings {
        fun getOriginalHost(): String {
            return ""
        }

        fun getCurrentNewHost(): String {
            // current_new_host and kv_last_teen_mode_popup_time go through SpHelper, while the
            // review-dialog, switch-host and message-count values use KvManager's sync calls; each
            // getter reads with the same helper its setter writes with.
            return SpHelper.with(AppRuntime.instance.context).get("current_new_host", "")
        }

        fun hasShowedReviewDialog(): Boolean {
            return KvManager.instance.getSyncOrDefault("sp_has_showed_review_dialog", false)
        }

        fun hasShowedReviewDialogMemberOrder(): Boolean {
            return KvManager.instance.getSyncOrDefault("sp_has_showed_review_dialog_member_order", false)
        }

        fun isSwitchHost(): Boolean {
            return KvManager.instance.getSyncOrDefault("is_switch_host", false)
        }

        fun getLastTeenModePopupTime(): Long {
            // 0L when no popup time has been recorded.
            return SpHelper.with(AppRuntime.instance.context).get("kv_last_teen_mode_popup_time", 0L)
        }

        fun getMessageCount(): Int {
            return KvManager.instance.getSyncOrDefault("sp_message_count", 0)
        }

        fun setAudioPlayModel(model: String) {
            KvManager.instance.putForSync("audio_play_model", model)
        }

        fun setCurrentNewHost(host: String) {
            SpHelper.with(AppRuntime.instance.context).put("current_new_host", host)
        }

        fun setHasShowedReviewDialog(value: Boolean) {
            KvManager.instance.putForSync("sp_has_showed_review_dialog", value)
        }

        fun setHasShowedReviewDialogMemberOrder(value: Boolean) {
            KvManager.instance.putForSync("sp_has_showed_review_dialog_member_order", value)
        }

        fun setSwitchHost(value: Boolean) {
            KvManager.instance.putForSync("is_switch_host", value)
        }

        fun setLastTeenModePopupTime(time: Long) {
            SpHelper.with(AppRuntime.instance.context).put("kv_last_teen_mode_popup_time", time)
        }

        fun setMessageCount(count: Int) {
            KvManager.instance.putForSync("sp_message_count", count)
        }
    }
}
