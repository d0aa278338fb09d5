package com.peldavex.ai.app

import android.app.Application
import android.content.Context
import com.hjq.http.EasyConfig
import com.hjq.toast.Toaster
import com.peldavex.ai.call.ActiveCallHelper
import com.peldavex.ai.other.AppConfig
import com.peldavex.ai.other.KvStore
import manager.ActivityManager
import okhttp3.OkHttpClient
import runtime.AppRuntime

/**
 * Sets up storage, the activity stack, toasts and the HTTP client (server from the settings,
 * the session token on every request).
 */
class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppRuntime.init(this)
        KvStore.init(this)
        ActivityManager.getInstance().init(this)
        Toaster.init(this)
        ActiveCallHelper.registerActivityCallbacks(this)
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", KvStore.getToken()).build())
            }
            .build()
        EasyConfig.with(client).setServer(AppConfig.getServerUrl()).into()
    }

    companion object {
        private lateinit var instance: AppApplication

        fun appContext(): Context = instance

        /** The activity in front, or the application when none is. */
        fun currentContext(): Context = ActivityManager.getInstance().getTopActivity() ?: instance
    }
}
