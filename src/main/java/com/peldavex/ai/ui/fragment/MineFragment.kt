/*
 * Shows the signed-in user's profile in three views and opens settings from one row. initData
 * draws the profile saved in KvStore at once, then asks the server through UserInfoApi. A good
 * answer is saved back to KvStore and redrawn, so the cache and the screen match. Each key-value
 * event with the mine key repeats that request for as long as the view's lifecycle lasts.
 */
package com.peldavex.ai.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppFragment
import com.peldavex.ai.event.flow.FlowEventBus
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.activity.SettingActivity
import image.ImageLoader

/**
 * The mine tab: the user's avatar, nickname and id, and the way to the settings; refreshed on
 * "change_mine_fragment".
 */
class MineFragment : AppFragment<AppActivity>() {

    /**
     * These lookups are nullable, so showUser skips any view the layout lacks.
     */
    private val avatarView: ImageView? by lazy { findViewById(R.id.ivAvatar) }
    private val nicknameView: TextView? by lazy { findViewById(R.id.tvNickname) }
    private val userIdView: TextView? by lazy { findViewById(R.id.tvUserId) }

    override fun getLayoutId(): Int = R.layout.mine_fragment

    override fun initView() {
        setOnClickListener(R.id.sbSetting)
    }

    /**
     * The cached profile goes first, so the views are filled while the request is still out.
     */
    override fun initData() {
        showUser(KvStore.getUserInfo())
        getUserInfo()
        FlowEventBus.observeKeyValueEvents(viewLifecycleOwner, Lifecycle.State.CREATED) {
            if (it.key == "change_mine_fragment") getUserInfo()
        }
    }

    private fun getUserInfo() {
        EasyHttp.post(this)
            .api(UserInfoApi())
            .request(object : HttpCallbackProxy<HttpData<UserInfoApi.Bean>>(this) {
                // These are left empty so the start and end of this background refresh are not
                // passed on to the fragment.
                override fun onHttpStart(api: IRequestApi) {}
                override fun onHttpEnd(api: IRequestApi) {}

                override fun onHttpSuccess(result: HttpData<UserInfoApi.Bean>) {
                    // A failed or empty answer keeps whatever profile is already on screen and in
                    // KvStore.
                    if (result.isSuccess && result.data != null) {
                        KvStore.saveUserInfo(result.data)
                        showUser(result.data)
                    }
                }
            })
    }

    private fun showUser(user: UserInfoApi.Bean?) {
        user ?: return
        nicknameView?.text = user.nickname
        userIdView?.text = getString(R.string.mine_user_id, user.id)
        ImageLoader.loadAvatar(requireContext(), avatarView, user.avatar)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.sbSetting) {
            startActivity(SettingActivity::class.java)
        }
    }
}
