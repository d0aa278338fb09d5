package com.peldavex.ai.util

import android.app.Application
import com.peldavex.ai.other.AppConfig

/**
 * Records the user's privacy consent: which policy version was agreed to, and when.
 */
object PrivacyTracker {

    fun track(application: Application) {
        SpHelper.with(application).put("privacy_agreed_version", AppConfig.privacyVersion())
        SpHelper.with(application).put("privacy_agreed_time", System.currentTimeMillis())
    }
}
