/*
 * Receives payment callbacks. Each intent, whether at creation or on reuse, is passed to
 * WXPayHelper.handleIntent with this activity as event handler. A null intent or a false result
 * closes the activity at once. Otherwise onResp forwards the pay error code to
 * WXPayHelper.onPayResult and closes without animation.
 */
package com.mirivex.babyo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import payment.WXPayHelper

open class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            finish()
            return
        }

        if (!WXPayHelper.handleIntent(this, intent, this)) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the newest intent so that later getIntent calls see it.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Type 5 is the WeChat pay response
        if (resp != null && resp.type == 5) {
            WXPayHelper.onPayResult((resp as PayResp).errCode)
        }
        finish()
        // Zero for both resources suppresses the exit animation.
        overridePendingTransition(0, 0)
    }
}
