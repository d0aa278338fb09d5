/*
 * Sends the trimmed text of the content field as a new moment. Once the server accepts it, a
 * send_moment event carrying the new moment's id as a string is posted before the screen closes.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.MomentPostApi
import com.peldavex.ai.http.model.HttpData

/**
 * Writes and posts a moment; the moments page then shows it at the top.
 */
class MomentsPostActivity : AppActivity() {

    companion object {
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            context.startActivity(Intent(context, MomentsPostActivity::class.java))
        }
    }

    private val etContent: EditText? by lazy { findViewById(R.id.etContent) }

    override fun getLayoutId(): Int = R.layout.moment_post_activity

    override fun initView() {
        setOnClickListener(R.id.tvSend)
    }

    override fun initData() {
    }

    override fun onClick(view: View) {
        if (view.id != R.id.tvSend) {
            return
        }
        // Trimming means text made only of spaces or newlines is rejected with a toast and never
        // sent.
        val content = etContent?.text.toString().trim()
        if (content.isEmpty()) {
            toast(R.string.moment_post_empty)
            return
        }
        EasyHttp.post(this)
            .api(MomentPostApi().setContent(content))
            .request(object : HttpCallbackProxy<HttpData<MomentPostApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<MomentPostApi.Bean>) {
                    if (result.isSuccess) {
                        // The event value is the id turned into a string, the same form that the
                        // delete_moment_by_id handler in MomentsMineActivity compares against.
                        AppEvent.KeyValueEvent("send_moment", result.data?.id.toString()).post()
                        finish()
                    } else {
                        // On failure the text stays in the field, so it can be sent again.
                        toast(result.message)
                    }
                }
            })
    }
}
