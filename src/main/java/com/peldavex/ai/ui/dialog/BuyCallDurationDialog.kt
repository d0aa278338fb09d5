/*
 * Builds a CommonDialog whose confirm and cancel buttons end or continue a call through
 * BuyCallDurationListener, plus a buy button that sends a purchase request. Each of those paths
 * dismisses the dialog before notifying the listener, and a successful purchase reuses onCancel.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import com.peldavex.ai.http.api.BuyAiCallApi
import com.peldavex.ai.http.model.HttpData

/**
 * Buy call minutes during a call. Confirm hangs up; cancel goes on with the call. Buying posts the call-time
 * package; only a paid purchase closes the dialog (as cancel, so the call picks up the new time).
 */
class BuyCallDurationDialog {

    interface BuyCallDurationListener {
        fun onConfirm(dialog: BaseDialog?)
        fun onCancel(dialog: BaseDialog?)
    }

    class Builder(context: Context) : CommonDialog.Builder<Builder>(context) {

        /**
         * Null until setListener is called. While it is null every callback is skipped, although
         * the dialog still dismisses.
         */
        private var listener: BuyCallDurationListener? = null

        init {
            setTitle(R.string.call_buy_duration_title)
            setContentLayout(R.layout.buy_call_duration_dialog)
            setMessage(getString(R.string.call_buy_duration_continue))
            setConfirmText(getString(R.string.call_buy_duration_hang_up))
            // Registers the buy button so its taps reach onClick alongside the confirm and cancel
            // ids.
            setOnClickListener(R.id.tvBtnBuyCall)
        }

        fun setListener(listener: BuyCallDurationListener?): Builder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_ui_confirm -> {
                    // The listener is told after dismiss and receives the dialog from getDialog().
                    dismiss()
                    listener?.onConfirm(getDialog())
                }

                R.id.tv_ui_cancel -> {
                    dismiss()
                    listener?.onCancel(getDialog())
                }

                R.id.tvBtnBuyCall -> buy()
            }
        }

        private fun buy() {
            // The context serves as both the request's lifecycle owner and its HTTP listener. Each
            // as? cast gives null when the context is not of that type.
            EasyHttp.post(getContext() as? LifecycleOwner)
                .api(BuyAiCallApi().setCategoryId(CATEGORY_ID))
                .request(object : HttpCallbackProxy<HttpData<Any?>>(getContext() as? OnHttpListener<*>) {
                    override fun onHttpSuccess(result: HttpData<Any?>) {
                        // The server message is shown whether or not the purchase went through. A
                        // failure leaves the dialog open for another try.
                        Toaster.show(result.message)
                        if (result.isSuccess()) {
                            dismiss()
                            listener?.onCancel(getDialog())
                        }
                    }
                })
        }

        companion object {
            /** The call-time package the dialog sells. */
            private const val CATEGORY_ID = "1"
        }
    }
}
