/*
 * Shows a real-name verification form filled from the locally stored user info, and sends a name
 * and ID number to the server. initData loads the stored bean and then either ties both inputs to
 * the confirm button, when the user is not yet verified, or fills the fields and locks them. A
 * click on the confirm button runs submit. On success, submit updates the cached bean, saves it
 * back, posts a ChangeSetting event and closes the screen.
 */
package com.peldavex.ai.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.UserAuthRealNameApi
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.KvStore
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import manager.InputTextManager
import com.peldavex.ai.R

class RealActivity : AppActivity() {
    /**
     * Loaded once in initData. submit changes this same object and saves it, so when it is null
     * the local update is skipped even after a successful request.
     */
    private var mData: UserInfoApi.Bean? = null

    private val edtName : EditText ? by lazy { findViewById(R.id.edtName) }
    private val edtNum : EditText ? by lazy { findViewById(R.id.edtNum) }
    private val tvBtnConfirm : TextView ? by lazy { findViewById(R.id.tvBtnConfirm) }
    
    override fun getLayoutId(): Int {
        return R.layout.real_activity
    }

    override fun initData() {
        mData = KvStore.getUserInfo()
        setViewData(mData)
    }

    override fun initView() {
        setOnClickListener(tvBtnConfirm)
    }

    private fun setViewData(data: UserInfoApi.Bean?){
        // 还未实名
        if (data == null || data.authStatus != 1) {
            // Only the unverified path registers the fields with InputTextManager. A verified
            // user's button is not tied to the inputs.
            tvBtnConfirm?.let { btnView -> InputTextManager.with(this).addView(edtName).addView(edtNum).setMain(btnView).build() }
            return
        }
        edtName?.setText(data.realName)
        edtNum?.setText(data.idNumber)
        // Locking needs both values non-empty. A verified record with a blank name or number stays
        // editable and can be sent again.
        if (data.realName.isNotEmpty() && data.idNumber.isNotEmpty()) {
            edtName?.isEnabled = false
            edtNum?.isEnabled = false
            tvBtnConfirm?.isEnabled = false
        }
    }

    private fun submit(){
        // Trimming makes whitespace-only input count as empty, so it shows the matching prompt
        // instead of being sent.
        val name = edtName?.text?.toString()?.trim()
        val idNumber = edtNum?.text?.toString()?.trim()
        if (name.isNullOrEmpty()) {
            toast(getString(R.string.toast_your_name))
            return
        }
        if (idNumber.isNullOrEmpty()) {
            toast(getString(R.string.toast_id_number))
            return
        }

        EasyHttp.post(this).api(UserAuthRealNameApi().apply {
            setRealName(name)
            setIdCardNumber(idNumber)
        }).request(object : HttpCallbackProxy<HttpData<Any?>>(this){
            override fun onHttpSuccess(result: HttpData<Any?>) {
                // A result that is not successful leaves the screen open with nothing saved and tells why.
                if ( result.isSuccess ) {
                    toastSuccess(getString(R.string.toast_confirm_success))
                    // Stores the trimmed values that were sent and sets authStatus to 1, so the
                    // next visit takes the locked path in setViewData.
                    mData?.apply {
                        authStatus = 1
                        realName = name
                        this.idNumber = idNumber
                    }
                    KvStore.saveUserInfo(mData)
                    // Posted before finish so other screens learn that the user info changed.
                    AppEvent.ChangeSetting(true).post()
                    finish()
                } else {
                    toast(result.getMessage())
                }
            }
        })
    }

    override fun onClick(view: View) {
        if ( view == tvBtnConfirm ) {
            submit()
        }
    }


}
