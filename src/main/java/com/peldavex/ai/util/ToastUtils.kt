/*
 * Short toasts; an empty text shows nothing.
 */
package com.peldavex.ai.util

import com.hjq.toast.Toaster

object ToastUtils {

    fun toast(text: CharSequence?) {
        if (!text.isNullOrEmpty()) Toaster.show(text)
    }

    fun toastSuccess(text: CharSequence?) = toast(text)
}
