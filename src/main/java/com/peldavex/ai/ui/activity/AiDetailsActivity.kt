/*
 * Loads one AI character by id when the screen starts and fills the avatar, name and description
 * from the answer. The id comes from the intent extra that start writes under INTENT_KEY_ID.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.AiInfoApi
import com.peldavex.ai.http.model.HttpData
import image.ImageLoader

/**
 * One AI character's profile: avatar, name and description.
 */
class AiDetailsActivity : AppActivity() {

    private val avatarView: ImageView? by lazy { findViewById(R.id.ivAvatar) }
    private val nameView: TextView? by lazy { findViewById(R.id.tvName) }
    private val descriptionView: TextView? by lazy { findViewById(R.id.tvDescription) }

    override fun getLayoutId(): Int = R.layout.ai_details_activity

    override fun initView() {}

    override fun initData() {
        // getString with INTENT_KEY_ID is a base-class lookup by the same key that start uses to
        // store the id.
        EasyHttp.post(this)
            .api(AiInfoApi().setAiId(getString(INTENT_KEY_ID)))
            .request(object : HttpCallbackProxy<HttpData<AiInfoApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<AiInfoApi.Bean>) {
                    val bean = result.data
                    // A failure code or an answer with no data shows the message and leaves the
                    // views empty.
                    if (!result.isSuccess || bean == null) {
                        toast(result.message)
                        return
                    }
                    // The character's name is also set as the screen title.
                    title = bean.name
                    nameView?.text = bean.name
                    descriptionView?.text = bean.description
                    ImageLoader.loadAvatar(this@AiDetailsActivity, avatarView, bean.avatar)
                }
            })
    }

    companion object {
        private const val INTENT_KEY_ID = "id"

        fun start(context: Context, id: String?) {
            context.startActivity(Intent(context, AiDetailsActivity::class.java).putExtra(INTENT_KEY_ID, id))
        }
    }
}
