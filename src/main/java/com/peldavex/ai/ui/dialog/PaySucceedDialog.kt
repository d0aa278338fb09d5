/*
 * Shows a payment-success dialog with a settable title, content text and one confirm button. The
 * builder extends BaseDialog.BaseDialogBuilder directly. It sets its layout and registers
 * tvBtnConfirm in init, and finds the title and content views lazily on first use. Pressing
 * confirm always dismisses, then calls PaySucceedListener.onConfirm with getDialog().
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import base.BaseDialog
import com.peldavex.ai.R

class PaySucceedDialog {


    class PaySucceedBuilder(context: Context) : BaseDialog.BaseDialogBuilder<PaySucceedBuilder>(context) {

        /**
         * The JvmName keeps the generated getter apart from the private getTitleView method below.
         */
        @get:JvmName("lazyTitleView")
        private val titleView by lazy {
            findViewById<TextView>(
                R.id.tvTitle
            )
        }
        @get:JvmName("lazyContentView")
        private val contentView by lazy { findViewById<TextView>(R.id.tvContent) }

        /**
         * When the listener is null, confirm only dismisses the dialog.
         */
        var listener: PaySucceedListener? = null

        init {
            setContentView(R.layout.pay_succeed_dialog)
            // 设置点击监听
            setOnClickListener(R.id.tvBtnConfirm)
        }

        private fun getContentView(): TextView? {
            return contentView
        }

        private fun getTitleView(): TextView? {
            return titleView
        }

        fun setContentText(text: CharSequence?): PaySucceedBuilder {
            getContentView()?.text = text
            return this
        }

        fun setListener(listener: PaySucceedListener?): PaySucceedBuilder {
            this.listener = listener
            return this
        }

        fun setTitleText(text: CharSequence?): PaySucceedBuilder {
            getTitleView()?.text = text
            return this
        }

        /**
         * Confirm dismisses the dialog and tells the listener. tvBtnConfirm is the only id this
         * builder registers for clicks.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tvBtnConfirm -> {
                    // Calls dismiss() unconditionally, unlike the auto-dismiss check in the other
                    // builders, and passes getDialog() rather than create().
                    dismiss()
                    listener?.onConfirm(getDialog())
                }
            }
        }
    }

    /**
     * 支付成功对话框监听器
     */
    interface PaySucceedListener {
        /**
         * 点击确定时回调
         */
        fun onConfirm(dialog: BaseDialog?)
    }
}
