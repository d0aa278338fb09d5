/*
 * Gathers the app's settings. The server URL is kept in shared preferences under "server_url",
 * with a built-in default. The debug flag of the installed app drives isDebug, isDebugVisible,
 * isRegionCheckSkipped and getEnvName. Every remote-config getter reads AppCache.configs through
 * config, so each returns an empty string until that map is filled.
 */
package com.peldavex.ai.other

import android.content.pm.ApplicationInfo
import com.hjq.http.EasyConfig
import com.peldavex.ai.util.SpHelper
import runtime.AppRuntime

/**
 * App settings: the server URL (a setting, this machine by default), build facts, and the values
 * of the remote config that the screens read.
 */
object AppConfig {

    private const val DEFAULT_SERVER_URL = "http://127.0.0.1:8090/"
    /**
     * Starts false in each new process; isVersionChecked sets it to true on its first call.
     */
    private var versionChecked = false

    /** Base URL of the backend, ending with '/' */
    fun getServerUrl(): String =
        SpHelper.with(AppRuntime.instance.context).get("server_url", DEFAULT_SERVER_URL)

    /**
     * Saves the URL and also sets it on EasyConfig, so later requests go to it at once without a
     * restart.
     */
    fun setServerUrl(url: String) {
        SpHelper.with(AppRuntime.instance.context).put("server_url", url)
        EasyConfig.getInstance().setServer(url)
    }

    /**
     * True when the app was built debuggable, for example a debug build (the flag is set), and
     * false for a release build (the flag is clear).
     */
    fun isDebug(): Boolean =
        AppRuntime.instance.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * Follows isDebug, so these tools are shown only in debuggable builds.
     */
    fun isDebugVisible(): Boolean = isDebug()

    fun isRegionCheckSkipped(): Boolean = isDebug()

    /**
     * Returns "debug" or "release", following the same flag.
     */
    fun getEnvName(): String = if (isDebug()) "debug" else "release"

    /**
     * Returns an empty string when the package has no version name.
     */
    fun getVersionName(): String = packageInfo().versionName.orEmpty()

    @Suppress("DEPRECATION")
    fun getLocalVersionCode(): Int = packageInfo().versionCode

    /**
     * Looks up this app's own package with no extra flags, once per call.
     */
    private fun packageInfo() = AppRuntime.instance.context.let {
        it.packageManager.getPackageInfo(it.packageName, 0)
    }

    /** True from the second call on: the update check runs once a process. */
    fun isVersionChecked(): Boolean = versionChecked.also { versionChecked = true }

    /**
     * Reads the same "share_url" config key that AppCache's own share URL setter does not touch.
     */
    fun shareUrl(): String = config("share_url")

    /**
     * Returns an empty string for a missing key, so every getter below gives "" before the config
     * has loaded.
     */
    private fun config(key: String): String = AppCache.configs[key].orEmpty()

    fun getUserAgreementUrl(): String = config("user_agreement")

    fun getRegistrationAgreementUrl(): String = config("registration_agreement")

    fun getPrivacyPolicyUrl(): String = config("privacy_policy")

    fun getStartPage(): String = config("start_page")

    fun getUpdateFlag(): String = config("update_flag")

    fun getAutoUpdateFlag(): String = config("auto_update_flag")

    fun privacyVersion(): String = config("privacy_version")

    fun getComplianceMessage(): String = config("compliance_message")

    fun getShareHomeTitle(): String = config("share_home_title")

    fun getShareHomeContent(): String = config("share_home_content")

    /**
     * Only the exact value "1" turns this on; a missing key or any other value means false.
     */
    fun isSimpleMode(): Boolean = config("simple_mode") == "1"

    val isEmailOnlyLogin: Boolean
        get() = config("email_only_login") == "1"
}
