/*
 * Fetches a single, unpaged list of likes and comments on the user's moments and binds each one to
 * an avatar, name, text and time row. A tap opens the moment the interaction belongs to, not the
 * user who made it.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.MomentInteractListApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.util.TimeUtils
import image.ImageLoader

/**
 * Who liked or commented on the user's moments, newest first; a tap opens the moment.
 */
class MomentInteractListActivity : AppActivity() {

    companion object {
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            context.startActivity(Intent(context, MomentInteractListActivity::class.java))
        }
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerView) }

    private val adapter = object : BaseQuickAdapter<MomentInteractListApi.Item, BaseViewHolder>(R.layout.moment_user_item) {
        override fun convert(holder: BaseViewHolder, item: MomentInteractListApi.Item) {
            ImageLoader.loadAvatar(context, holder.getView(R.id.imgAvatar), item.user.head_image)
            holder.setText(R.id.tvName, item.user.nickname)
            // Type 1 is a like and shows a fixed string. Every other type shows the item's own
            // content.
            holder.setText(R.id.tvContent, if (item.type == 1) getString(R.string.moment_interact_like) else item.content)
            // createTime is in seconds and is multiplied by 1000 for TimeUtils. The 1000L makes
            // the product a Long, so 1,700,000,000 seconds becomes 1,700,000,000,000 ms without
            // Int overflow.
            holder.setText(R.id.tvTime, TimeUtils.format(item.createTime * 1000L))
        }
    }

    override fun getLayoutId(): Int = R.layout.moment_list_activity

    override fun initView() {
        setTitle(R.string.moment_interact_title)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            MomentDetailActivity.start(this, adapter.getItem(position).momentId.toString())
        }
    }

    override fun initData() {
        EasyHttp.post(this)
            .api(MomentInteractListApi())
            .request(object : HttpCallbackProxy<HttpData<List<MomentInteractListApi.Item>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<MomentInteractListApi.Item>>) {
                    // A failure keeps the list empty and shows the server message.
                    if (result.isSuccess) adapter.setList(result.data) else toast(result.message)
                }
            })
    }
}
