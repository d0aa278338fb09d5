/*
 * Lists the AI roles whose joined flag is 1, fetched once with MomentRoleListApi and shown with
 * avatar and name only. A tap turns the role into a MomentUser and opens that role's moments in
 * MomentFriendActivity.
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
import com.peldavex.ai.bean.ContactItemBean
import com.peldavex.ai.http.api.MomentRoleListApi
import com.peldavex.ai.http.api.MomentsListApi
import com.peldavex.ai.http.model.HttpData
import image.ImageLoader

/**
 * The AI roles in the user's moments circle; a tap shows that role's moments.
 */
class MomentRoleListActivity : AppActivity() {

    companion object {
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            context.startActivity(Intent(context, MomentRoleListActivity::class.java))
        }
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerView) }

    private val adapter = object : BaseQuickAdapter<ContactItemBean, BaseViewHolder>(R.layout.moment_user_item) {
        override fun convert(holder: BaseViewHolder, item: ContactItemBean) {
            ImageLoader.loadAvatar(context, holder.getView(R.id.imgAvatar), item.head_image)
            holder.setText(R.id.tvName, item.nickname)
        }
    }

    override fun getLayoutId(): Int = R.layout.moment_list_activity

    override fun initView() {
        setTitle(R.string.moment_role_title)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val role = adapter.getItem(position)
            // MomentFriendActivity takes a MomentUser, so one is built from the role's id,
            // nickname and head image. That id is what the friend screen passes to setAiId.
            MomentFriendActivity.start(this, MomentsListApi.MomentUser(role.id, role.nickname, role.head_image))
        }
    }

    override fun initData() {
        EasyHttp.post(this)
            .api(MomentRoleListApi())
            .request(object : HttpCallbackProxy<HttpData<List<ContactItemBean>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<ContactItemBean>>) {
                    // Only roles with joined 1 are listed. This is the complement of the joined 0
                    // roles that ContactsSelectActivity offers from the same API.
                    if (result.isSuccess) adapter.setList(result.data?.filter { it.joined == 1 }) else toast(result.message)
                }
            })
    }
}
