/*
 * Fetches the user's invite code and share link once on open, stores both in AppCache and shows
 * them in two text views.
 */
package com.peldavex.ai.ui.activity

import android.widget.TextView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.ShareUrlApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache

/**
 * Inviting friends: the user's invite code and share link.
 */
class InviteActivity : AppActivity() {

    private val codeView: TextView? by lazy { findViewById(R.id.tvInviteCode) }
    private val urlView: TextView? by lazy { findViewById(R.id.tvShareUrl) }

    override fun getLayoutId(): Int = R.layout.invite_activity

    override fun initView() {}

    override fun initData() {
        EasyHttp.post(this)
            .api(ShareUrlApi())
            .request(object : HttpCallbackProxy<HttpData<ShareUrlApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<ShareUrlApi.Bean>) {
                    val bean = result.data
                    // A failed response, or one with no data, shows the server message and leaves
                    // both the fields and the cache unchanged.
                    if (!result.isSuccess || bean == null) {
                        toast(result.message)
                        return
                    }
                    // Both values are written to AppCache before being displayed. The code is
                    // shown through the invite_code_format string, while the link is shown as is.
                    AppCache.setInviteCode(bean.invite_code)
                    AppCache.setShareUrl(bean.share_url)
                    codeView?.text = getString(R.string.invite_code_format, bean.invite_code)
                    urlView?.text = bean.share_url
                }
            })
    }
}
