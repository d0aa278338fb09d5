/*
 * `initView` attaches the adapter and the tap handler, `initData` loads the list once, and every
 * later resume loads it again so new messages show up. `getList` asks for the first page of up to
 * 100 followed characters and replaces the adapter's whole list with the reply. When the reply is
 * empty, an empty view is shown. The adapter binds a name, a line of text and an avatar to each
 * row.
 */
package com.peldavex.ai.ui.fragment

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppFragment
import com.peldavex.ai.chat.ChatActivity
import com.peldavex.ai.http.api.MessageFollowListApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.util.EmptyViewFactory
import image.ImageLoader

/**
 * The message tab: the AI characters the user follows, each with its last message; a tap opens the chat.
 */
class MessageFragment : AppFragment<AppActivity>() {

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rvMessage) }
    private val adapter = MessageAdapter()

    override fun getLayoutId(): Int = R.layout.message_fragment

    override fun initView() {
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter
        // The chat is opened with the tapped item's AI id and the fixed value "2".
        adapter.setOnItemClickListener { _, _, position ->
            ChatActivity.start(requireContext(), adapter.getItem(position).getAiId(), "2")
        }
    }

    override fun initData() {
        getList()
    }

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        // The first resume is skipped because `initData` has already loaded, which avoids two
        // requests at startup.
        if (!first) getList()
    }

    private fun getList() {
        // There is no paging, so only the first 100 entries are ever shown.
        EasyHttp.post(this)
            .api(MessageFollowListApi().setType("0").setPage(1).setPageSize(100))
            .request(object : HttpCallbackProxy<HttpData<MessageFollowListApi.Bean>>(this) {
                // These empty overrides mean that request start and end trigger nothing here.
                override fun onHttpStart(api: IRequestApi) {}
                override fun onHttpEnd(api: IRequestApi) {}

                override fun onHttpSuccess(result: HttpData<MessageFollowListApi.Bean>) {
                    // On a rejected reply the old list stays on screen.
                    if (!result.isSuccess) {
                        toast(result.message)
                        return
                    }
                    // `setList` replaces the rows; a null list clears them.
                    adapter.setList(result.data?.getDataList())
                    if (adapter.data.isEmpty()) {
                        adapter.setEmptyView(EmptyViewFactory.createEmptyView(requireContext(),
                            R.drawable.no_content_default_img, getString(R.string.adapter_empty_content)))
                    }
                }
            })
    }

    class MessageAdapter : BaseQuickAdapter<MessageFollowListApi.Data, BaseViewHolder>(R.layout.message_item) {

        override fun convert(holder: BaseViewHolder, item: MessageFollowListApi.Data) {
            // A non-empty remark wins; a null or "" remark falls back to the nickname.
            holder.setText(R.id.tvName, item.getRemarkNickname().takeUnless { it.isNullOrEmpty() } ?: item.getNickname())
            // With no last message, the character's introduction is shown instead.
            holder.setText(R.id.tvContent, item.getContent().takeUnless { it.isNullOrEmpty() } ?: item.getIntroduction())
            ImageLoader.loadAvatar(context, holder.getView<ImageView>(R.id.ivAvatar), item.getHeadImage())
        }
    }
}
