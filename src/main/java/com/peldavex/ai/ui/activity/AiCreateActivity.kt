/*
 * Creates an AI character. A tap on the create button checks the name first, then posts
 * AiCreateApi with the name and description. On a code-200 answer it opens AiDetailsActivity for
 * the new character's id and closes itself. Any other code shows the server's message and keeps
 * the form.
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
import com.peldavex.ai.http.api.AiCreateApi
import com.peldavex.ai.http.api.AiInfoApi
import com.peldavex.ai.http.model.HttpData

/**
 * Creates an AI character from a name and a description, then shows it.
 */
class AiCreateActivity : AppActivity() {

    private val nameView: EditText? by lazy { findViewById(R.id.etAiName) }
    private val descriptionView: EditText? by lazy { findViewById(R.id.etAiDescription) }

    override fun getLayoutId(): Int = R.layout.ai_create_activity

    override fun initView() {
        setOnClickListener(R.id.tvBtnCreate)
    }

    override fun initData() {}

    override fun onClick(view: View) {
        if (view.id != R.id.tvBtnCreate) return
        // Trims the name, so input made only of spaces counts as empty.
        val name = nameView?.text?.toString()?.trim().orEmpty()
        // An empty name shows the name hint and sends no request.
        if (name.isEmpty()) {
            toast(R.string.ai_create_name_hint)
            return
        }
        // This request is not throttled, so taps while it is running can send it more than once.
        EasyHttp.post(this)
            .api(AiCreateApi().apply {
                this.name = name
                // The description is trimmed but may be empty. It becomes null if the view is not
                // in the layout.
                description = descriptionView?.text?.toString()?.trim()
            })
            .request(object : HttpCallbackProxy<HttpData<AiInfoApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<AiInfoApi.Bean>) {
                    // A failure code keeps the form filled, so the user can edit and try again.
                    if (!result.isSuccess) {
                        toast(result.message)
                        return
                    }
                    toast(R.string.ai_create_success)
                    // finish removes the form from the back stack, so Back from the details goes
                    // to the screen before it. The id may be null if the answer has no data.
                    AiDetailsActivity.start(this@AiCreateActivity, result.data?.id)
                    finish()
                }
            })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AiCreateActivity::class.java))
        }
    }
}
