/*
 * A tap on confirm runs `order()`. It posts one of two recharge requests, built from the `priceId`
 * and `payType` set through the chained setters, and passes the returned order to
 * `WXPayHelper.pay`. The result code comes back through a callback to `onPayResult`. That method
 * either shows a toast and keeps the dialog open, or calls the listener and then dismisses.
 * Because `order()` reads the fields only when confirm is tapped, the setters must run before
 * then.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import com.peldavex.ai.http.api.RechargeDailyCardApi
import com.peldavex.ai.http.api.RechargeLoveApi
import com.peldavex.ai.http.api.RechargeVipApi
import com.peldavex.ai.http.model.HttpData
import com.tencent.mm.opensdk.modelbase.BaseResp
import ui.AnimAction
import payment.WXPayHelper

/**
 * Pays for a price of a package: the server makes an order (pay type 1 = membership, 2 = experience
 * card) and WeChat Pay is asked to pay it. The listener hears only of a payment WeChat reports as
 * done; otherwise the order stays unpaid and the user is told so.
 */
class PayDialog {

    class Builder(context: Context) : BaseDialog.BaseDialogBuilder<Builder>(context) {

        private val priceView by lazy { findViewById<TextView>(R.id.tvPayDialogPrice) }
        /**
         * Stays null if `setPriceId` is never called, and is then sent as the category id just as
         * it is.
         */
        private var priceId: String? = null
        /**
         * Defaults to 1, so without `setPayType` the membership request is built.
         */
        private var payType = 1
        private var listener: OnPayListener? = null

        init {
            setContentView(R.layout.pay_dialog)
            setAnimStyle(AnimAction.bottomAnim())
            setGravity(Gravity.BOTTOM)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            // Only the confirm and close views are routed to `onClick`.
            setOnClickListener(R.id.tvPayDialogConfirm, R.id.ivPayDialogClose)
        }

        fun setPrice(price: String): Builder {
            // Only the shown text is set here; the order request uses `priceId`, never this price.
            priceView?.text = formatString(R.string.tv_money_string, price)
            return this
        }

        fun setPriceId(id: String): Builder {
            priceId = id
            return this
        }

        fun setPayType(type: Int): Builder {
            payType = type
            return this
        }

        fun setListener(listener: OnPayListener?): Builder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                // Closing tells the listener nothing.
                R.id.ivPayDialogClose -> dismiss()
                R.id.tvPayDialogConfirm -> order()
            }
        }

        private fun order() {
            // Any `payType` other than 2 takes the membership branch. The card request fixes the
            // quantity at "1", while the membership request sends the WeChat pay type instead.
            // Both replies are read as `RechargeLoveApi.Bean`.
            val api: IRequestApi = if (payType == 2) {
                RechargeDailyCardApi().setCategoryId(priceId).setNumber("1")
            } else {
                RechargeVipApi().setCategoryId(priceId).setPayType(PAY_TYPE_WECHAT)
            }
            EasyHttp.post(create()).api(api).request(object : OnHttpListener<HttpData<RechargeLoveApi.Bean>> {
                override fun onHttpSuccess(result: HttpData<RechargeLoveApi.Bean>) {
                    val order = result.data
                    // Both a rejected result and a missing order stop here with the server's
                    // message, so WeChat is never called.
                    if (!result.isSuccess || order == null) {
                        Toaster.show(result.message)
                        return
                    }
                    // When `pay` returns false, the callback result is not awaited and the generic
                    // "not completed" toast is shown instead.
                    if (!WXPayHelper.pay(context, order) { onPayResult(it) }) {
                        Toaster.show(R.string.pay_not_completed)
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    Toaster.show(throwable.message)
                }
            })
        }

        private fun onPayResult(errCode: Int) {
            // A user cancel gets its own message and every other non-OK code gets the generic one.
            // The dialog stays open in both cases, so confirm can be tapped again.
            if (errCode != BaseResp.ErrCode.ERR_OK) {
                Toaster.show(if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) R.string.pay_cancelled else R.string.pay_not_completed)
                return
            }
            // The listener runs before `dismiss()`, so it receives the dialog while it is still
            // showing.
            listener?.onPaySuccess(getDialog())
            dismiss()
        }
    }

    interface OnPayListener {
        fun onPaySuccess(dialog: BaseDialog?)
    }

    companion object {
        /** The pay_type of WeChat Pay */
        private const val PAY_TYPE_WECHAT = "1"
    }
}
