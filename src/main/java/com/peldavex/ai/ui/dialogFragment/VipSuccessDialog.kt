/*
 * The base class builds a `PaySucceedDialog` with a fixed title, and takes its content text from a
 * string resource given by the subclass. The three subclasses each fix that resource and add a
 * `newInstance` factory.
 */
package com.peldavex.ai.ui.dialogFragment

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.peldavex.ai.R
import com.peldavex.ai.ui.dialog.PaySucceedDialog

/** The "payment succeeded" notice for a membership package, shown once WeChat reports it paid. */
open class VipSuccessDialog(@StringRes private val contentRes: Int) : DialogFragment() {

    /**
     * Both strings are resolved when the dialog is created, through the fragment's own
     * `getString`.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        PaySucceedDialog.PaySucceedBuilder(requireContext())
            .setTitleText(getString(R.string.pay_succeed_title))
            .setContentText(getString(contentRes))
            .create()
}

/**
 * Each subclass has a no-argument constructor, which a fragment needs to be recreated, and passes
 * its content resource as a constant.
 */
class ProSuccessDialog : VipSuccessDialog(R.string.pay_succeed_pro) {
    companion object {
        fun newInstance() = ProSuccessDialog()
    }
}

class UltraSuccessDialog : VipSuccessDialog(R.string.pay_succeed_ultra) {
    companion object {
        fun newInstance() = UltraSuccessDialog()
    }
}

class ExperienceSuccessDialog : VipSuccessDialog(R.string.pay_succeed_experience) {
    companion object {
        fun newInstance() = ExperienceSuccessDialog()
    }
}
