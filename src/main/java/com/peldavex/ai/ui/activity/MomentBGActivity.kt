/*
 * Loads the offered background images into a three-column grid and, on a tap, sends the chosen
 * image's id to the server. Only after the server accepts does it post a change_mine_fragment
 * event carrying the image URL and close. A rejected choice shows the message and keeps the grid
 * open for another try.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.MomentBGListApi
import com.peldavex.ai.http.api.MomentBGSetting
import com.peldavex.ai.http.model.HttpData
import image.ImageLoader

/**
 * Picks the background of the user's moments page from the offered images; the choice is saved
 * on the server and the moments page reloads the user's profile.
 */
class MomentBGActivity : AppActivity() {

    companion object {
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            context.startActivity(Intent(context, MomentBGActivity::class.java))
        }
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerView) }

    private val adapter = object : BaseQuickAdapter<MomentBGListApi.Image, BaseViewHolder>(R.layout.moment_image_item) {
        override fun convert(holder: BaseViewHolder, item: MomentBGListApi.Image) {
            // Each cell shows only the image at url. The id used for saving is read from the same
            // item when it is tapped.
            ImageLoader.load(context, holder.getView(R.id.imgLayout), item.url)
        }
    }

    override fun getLayoutId(): Int = R.layout.moment_list_activity

    override fun initView() {
        setTitle(R.string.moment_bg_title)
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = adapter
        // Each tap sends its own request, so tapping twice quickly sends two settings.
        adapter.setOnItemClickListener { _, _, position -> setBackground(adapter.getItem(position)) }
    }

    override fun initData() {
        EasyHttp.post(this)
            .api(MomentBGListApi())
            .request(object : HttpCallbackProxy<HttpData<List<MomentBGListApi.Image>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<MomentBGListApi.Image>>) {
                    // A failed list request leaves the grid empty and shows the server message.
                    if (result.isSuccess) adapter.setList(result.data) else toast(result.message)
                }
            })
    }

    private fun setBackground(image: MomentBGListApi.Image) {
        EasyHttp.post(this)
            .api(MomentBGSetting().setResourceId(image.id))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    if (result.isSuccess) {
                        // The value carried is the image URL, unlike the empty value that
                        // EnterInvitationCodeActivity sends under the same key.
                        AppEvent.KeyValueEvent("change_mine_fragment", image.url).post()
                        finish()
                    } else {
                        toast(result.message)
                    }
                }
            })
    }
}
