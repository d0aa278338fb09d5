/*
 * The layout is inflated over a transparent window background. "Join" dismisses and then posts a
 * member_switch event with the value "1". "Later" only dismisses.
 */
package com.peldavex.ai.ui.dialogFragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.peldavex.ai.R
import com.peldavex.ai.event.AppEvent

/**
 * Invites the user to membership: "join" opens the member tab, "later" closes. It grants nothing.
 */
class VipInviteDialog : DialogFragment() {

    companion object {
        fun create(): VipInviteDialog = VipInviteDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clearing the window background leaves only what the layout itself draws visible, without
        // the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.vip_invite_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tvBtnGo)?.setOnClickListener {
            dismiss()
            // Posted after `dismiss()`; the key and value match those `DailyVipDialog` sends.
            AppEvent.KeyValueEvent("member_switch", "1").post()
        }
        view.findViewById<View>(R.id.tvBtnCancel)?.setOnClickListener { dismiss() }
    }
}
