package payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.peldavex.ai.http.api.RechargeLoveApi
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat Pay through the WeChat SDK: pay() hands an order made by the server to WeChat; WeChat's
 * answer comes back through WXPayEntryActivity (handleIntent, then onPayResult), which passes the
 * error code (0 = paid) to the one who asked to pay.
 */
object WXPayHelper {

    private var api: IWXAPI? = null
    private var onResult: ((Int) -> Unit)? = null

    /**
     * False when WeChat did not take the request (WeChat missing, or an order without an app id):
     * then nothing is paid and onResult is never called.
     */
    fun pay(context: Context, order: RechargeLoveApi.Bean, onResult: (Int) -> Unit): Boolean {
        val wxApi = WXAPIFactory.createWXAPI(context.applicationContext, order.appId, true)
        wxApi.registerApp(order.appId)
        api = wxApi
        val request = PayReq()
        request.appId = order.appId
        request.partnerId = order.partnerId
        request.prepayId = order.prepayId
        request.nonceStr = order.nonceStr
        request.timeStamp = order.pay_time
        request.packageValue = order.packageName
        request.sign = order.sign
        this.onResult = onResult
        if (!wxApi.sendReq(request)) {
            this.onResult = null
            return false
        }
        return true
    }

    /** Lets the SDK read WeChat's answer from the intent; false when the intent holds none. */
    fun handleIntent(activity: Activity, intent: Intent, handler: IWXAPIEventHandler): Boolean {
        val wxApi = api ?: WXAPIFactory.createWXAPI(activity.applicationContext, null, true)
        return wxApi.handleIntent(intent, handler)
    }

    fun onPayResult(errCode: Int) {
        val callback = onResult
        onResult = null
        callback?.invoke(errCode)
    }
}
