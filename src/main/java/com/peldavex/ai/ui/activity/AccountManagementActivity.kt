/*
 * Shows the account's id, phone and e-mail. All three come from KvStore, the values saved on this
 * device, not from a fresh server request.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.other.KvStore
import com.peldavex.widget.layout.SettingBar

/**
 * The signed-in account: its id and the phone number and e-mail bound to it.
 */
class AccountManagementActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountManagementActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.account_management_activity

    override fun initView() {}

    /**
     * Reads the values once, when the screen starts, so changes made elsewhere show only after it
     * is opened again.
     */
    override fun initData() {
        val unbound = getString(R.string.account_unbound)
        findViewById<SettingBar>(R.id.sb_account_id)?.setRightText(KvStore.getUserId())
        // The account_unbound text is given to orDefault as the fallback for the phone and e-mail
        // rows.
        findViewById<SettingBar>(R.id.sb_account_phone)?.setRightText(KvStore.getPhone().orDefault(unbound))
        findViewById<SettingBar>(R.id.sb_account_email)?.setRightText(KvStore.getEmail().orDefault(unbound))
    }
}
