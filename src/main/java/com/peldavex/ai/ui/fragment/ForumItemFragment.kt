/*
 * Shows a paged, pull-to-refresh list of forum posts filtered by the type and tag stored in the
 * fragment arguments, and routes taps on a post to liking, image preview, the author page or the
 * post detail. The adapter is assigned once in initView, and the list request, its callbacks and
 * the event handler all read it. pageNum is shared state: refresh and the "change_forum_list"
 * event reset it to 1, load-more increments it, and the list callbacks compare it with 1 to choose
 * between replacing and appending. Like and detail responses change adapter items in place and
 * then redraw only that row.
 */
package com.peldavex.ai.ui.fragment

import action.StatusLayoutHost
import adapters.ForumAdapter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppFragment
import com.peldavex.ai.common.activity.ImagePreviewActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.event.flow.FlowEventBus
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.http.api.ForumDetailApi
import com.peldavex.ai.http.api.ForumLikeApi
import com.peldavex.ai.http.api.ForumListApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.activity.ForumDetailActivity
import com.peldavex.ai.ui.activity.ForumUserActivity
import com.peldavex.ai.ui.activity.MomentBGActivity
import com.peldavex.ai.ui.activity.MomentInteractListActivity
import com.peldavex.ai.ui.activity.MomentRoleListActivity
import com.peldavex.ai.ui.activity.MomentsMineActivity
import com.peldavex.ai.ui.activity.MomentsPostActivity
import com.peldavex.ai.ui.dialogFragment.ForumRefreshDialog
import com.peldavex.ai.util.EmptyViewFactory
import com.peldavex.ai.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.peldavex.ai.R

class ForumItemFragment : AppFragment<AppActivity>(), StatusLayoutHost {
    /**
     * Views are looked up on first access, not at construction, and are used through safe calls.
     */
    private val hlHint by lazy { findViewById<StatusLayout>(R.id.hlHint) }
    private val rlRefresh by lazy { findViewById<SmartRefreshLayout>(R.id.rlRefresh) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private lateinit var adapter: ForumAdapter
    /**
     * Pages start at 1; pageSize is sent with each request and also decides whether more pages may
     * exist.
     */
    private var pageNum = 1
    private var pageSize = 10

    companion object {
        private const val TYPE = "type"
        private const val ITEM_ID = "itemId"

        /**
         * 创建一个新的 ForumItemFragment 实例。
         *
         * @param type 列表类型，存入参数。
         * @param itemId 条目 ID，存入参数。
         * @return 配置后的 ForumItemFragment 实例。
         */
        fun newInstance(type: String? = null, itemId: String? = null): ForumItemFragment {
            // Null arguments are stored as null; getList later reads them back under TYPE and
            // ITEM_ID.
            return ForumItemFragment().apply {
                arguments = Bundle().apply {
                    putString(TYPE, type)
                    putString(ITEM_ID, itemId)
                }
            }
        }
    }

    /**
     * 初始化数据。
     */
    override fun initData() {
        // The first page is requested before the event subscription is registered, so events only
        // ever act on an adapter that already exists.
        getList()
        FlowEventBus.observeKeyValueEvents(this, Lifecycle.State.CREATED) { event ->
            onKeyValueEvent(event)
        }
    }

    /**
     * 初始化视图。
     */
    override fun initView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = ForumAdapter()
        recyclerView?.adapter = adapter
        recyclerView?.isNestedScrollingEnabled = false
        // 设置下拉刷新事件。
        rlRefresh?.setOnRefreshListener {
            adapter.setList(ArrayList())
            pageNum = 1
            getList()
        }

        // 设置加载更多事件。
        adapter.loadMoreModule.setOnLoadMoreListener {
            // The page number is raised before the request, so after page 1 the next call asks for
            // page 2.
            pageNum++
            getList()
        }

        // 设置按钮事件。
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.imgLike -> {
                    // A post can only be liked while is_like is 0; an already liked post just
                    // shows a toast and sends no request.
                    if (adapter.getItem(position).is_like == 0) {
                        changeItemLikeStatus(position)
                    } else {
                        Toaster.show(getString(R.string.toast_liked_error))
                    }
                }
                R.id.imgAvatar -> {
                    // With no user info or id, an empty string is passed as the user id.
                    ForumUserActivity.start(requireContext(), adapter.getItem(position).userInfo?.id?.toString() ?: "")
                }
                R.id.imgLayout -> {
                    // Each image view opens the preview at a fixed index: imgLayout at 0, img2 at
                    // 1, img3 at 2 and img4 at 3, always with the full URL list.
                    val urls = adapter.getItem(position).images.map { it.image_url }
                    ImagePreviewActivity.start(requireContext(), urls.toList(), 0)
                }
                R.id.img2 -> {
                    val urls = adapter.getItem(position).images.map { it.image_url }
                    ImagePreviewActivity.start(requireContext(), urls.toList(), 1)
                }
                R.id.img3 -> {
                    val urls = adapter.getItem(position).images.map { it.image_url }
                    ImagePreviewActivity.start(requireContext(), urls.toList(), 2)
                }
                R.id.img4 -> {
                    val urls = adapter.getItem(position).images.map { it.image_url }
                    ImagePreviewActivity.start(requireContext(), urls.toList(), 3)
                }
            }
        }

        // 设置详情事件。
        adapter.setOnItemClickListener { adapter, _, position ->
            // 进入帖子详情。
            val item = (adapter as ForumAdapter).getItem(position)
            // The nickname falls back to an empty string when the user info is missing.
            ForumDetailActivity.start(context, item, item.userInfo?.nickname?:"")
        }
    }

    /**
     * 当 KeyValueEvent 事件被触发时调用的回调。
     *
     * @param event KeyValueEvent 实例，包含键和值。
     */
    private fun onKeyValueEvent(event: AppEvent.KeyValueEvent) {
        when (event.key) {
            "change_forum_list" -> {
                // A list-wide change event reloads from page 1, just like a pull-to-refresh.
                adapter.setList(ArrayList())
                pageNum = 1
                getList()
            }
            "change_forum_by_id" -> {
                // Posts are matched by comparing their id as text with the event value; a post
                // that is not loaded gives -1 and the event is ignored.
                val position =
                    adapter.data.indexOfFirst { it.id.toString() == event.value }
                if (position != -1) {
                    getDetail(position)
                }
            }
        }
    }

    /**
     * 改变帖子 点赞状态。
     *
     * @param position 帖子的位置。
     */
    public fun changeItemLikeStatus(position: Int) {
        // Sends the post id and, on a successful response, updates the loaded item locally instead
        // of reloading the list.
        val api = ForumLikeApi()
        api.setId(adapter.getItem(position).id.toString())
        EasyHttp.post(this).api(api)
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    if (result.isSuccess) {
                        // 更新点赞状态并刷新条目。
                        try {
                            // If is_like is 1 it is only cleared; otherwise is_like becomes
                            // 1 and forum_like_count goes up by one, for example from 5 to 6.
                            adapter.getItem(position).let {
                                if (it.is_like == 1) {
                                    it.is_like = 0
                                } else {
                                    it.is_like = 1
                                    it.forum_like_count++
                                }
                            }
                            adapter.notifyItemChanged(position)
                        } catch (e: Exception) {
                            toastWait(getString(R.string.toast_unknown_error))
                        }
                    } else {
                        // A response that arrives but is not marked successful shows the server
                        // message and leaves the item unchanged.
                        toastWait(result.message)
                    }
                }
            })
    }

    /**
     * 获取帖子详情，更新评论数、点赞数和点赞状态。
     *
     * @param position 帖子的位置。
     */
    public fun getDetail(position: Int) {
        val api = ForumDetailApi()
        val id = adapter.getItem(position).id
        api.setId(id.toString())
        EasyHttp.post(this).api(api)
            .request(object : HttpCallbackProxy<HttpData<ForumDetailApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<ForumDetailApi.Bean>) {
                    // The post is found again by its id, as the list may have changed meanwhile;
                    // an answer without data changes nothing.
                    val position = adapter.data.indexOfFirst { it.id == id }
                    if (position < 0 || result.data == null) return
                    // The comment count, like count and like status of the item are overwritten
                    // from the response; a missing like status becomes 0.
                    adapter.getItem(position).forum_comment_count =
                        result.data?.forum_comment_count.toString()
                    adapter.getItem(position).forum_like_count = result.data?.forum_like_count.orDefault()
                    adapter.getItem(position).is_like = result.data?.is_like ?: 0
                    adapter.notifyItemChanged(position)
                }
            })
    }

    /**
     * 处理点击事件。
     *
     * @param view 视图。
     */
    override fun onClick(view: View) {
        // The header buttons each open their own screen and need no data from the list.
        when (view.id) {
            // 发帖。
            R.id.imgPost -> {
                MomentsPostActivity.start(context)
            }

            // 互动。
            R.id.imgInteract -> {
                MomentInteractListActivity.start(context)
            }

            // 角色列表。
            R.id.imgRole -> {
                MomentRoleListActivity.start(context)
            }

            // 我的动态。
            R.id.ivAvatar -> {
                MomentsMineActivity.start(context)
            }

            // 朋友圈背景。
            R.id.topBg -> {
                MomentBGActivity.start(context)
            }
        }
    }

    /**
     * 获取布局 ID。
     *
     * @return 布局 ID。
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_forum_item
    }

    /**
     * 获取帖子列表。
     */
    fun getList() {
        // Each request carries the current pageNum and pageSize plus the type and tag arguments
        // from newInstance.
        val api = ForumListApi()
        val requestPage = pageNum
        api.setPage(pageNum)
        api.setPageSize(pageSize)
        api.setType(getString(TYPE))
        api.setTags(getString(ITEM_ID))
        EasyHttp.post(this)
            .api(api)
            .request(
                object : HttpCallbackProxy<HttpData<ForumListApi.Bean>>(this) {
                    override fun onHttpSuccess(result: HttpData<ForumListApi.Bean>) {
                        // An answer for a page the list has moved on from (a refresh, the next
                        // page) is dropped.
                        if (requestPage != pageNum) return
                        showComplete()
                        // 获取返回值。
                        val list = result.data?.data_list

                        // 填充数据。
                        if (!list.isNullOrEmpty()) {
                            // Every returned item gets showMore and expanded set to true; page 1
                            // replaces the adapter contents and later pages are appended.
                            if (pageNum == 1) {
                                list.forEach {
                                    it?.showMore = true
                                    it?.isExpanded = true
                                }
                                adapter.setList(list.toMutableList())
                            } else {
                                list.forEach {
                                    it?.showMore = true
                                    it?.isExpanded = true
                                }
                                adapter.addData(list.toMutableList())
                            }

                            // 查看是否有更多数据。
                            if (list.size == pageSize) {
                                // 有。
                                adapter.loadMoreModule.loadMoreComplete()
                            } else {
                                // 无。
                                adapter.loadMoreModule.loadMoreEnd(false)
                            }
                        } else {
                            // 查看是否是第一页。
                            if (pageNum == 1) {
                                // 清空之前的数据。
                                adapter.setList(ArrayList())
                                // 适配空布局选项。
                                adapter.setEmptyView(EmptyViewFactory.createEmptyView(requireContext(), R.mipmap.no_post_img, getString(R.string.no_post)))
                            }
                            // 没有更多数据。
                            adapter.loadMoreModule.loadMoreEnd(false)
                        }
                    }

                    /**
                     * Http开始回调。
                     */
                    override fun onHttpStart(api: IRequestApi?) {
                        // The loading state is shown only for the first page and only after a 400
                        // ms delay.
                        if (pageNum == 1) {
                            postDelayed({ showLoading(true) }, 400)
                        }
                    }

                    /**
                     * Http失败回调。
                     */
                    override fun onHttpFail(throwable: Throwable) {
                        // 显示错误信息。A failed later page keeps the list: its footer offers to
                        // load that page again.
                        if (pageNum == 1) {
                            showError { getList() }
                        } else {
                            pageNum--
                            adapter.loadMoreModule.loadMoreFail()
                        }
                    }

                    /**
                     * Http结束回调。
                     */
                    override fun onHttpEnd(api: IRequestApi?) {
                        // Both calls run when the request ends, whether it succeeded or failed.
                        rlRefresh?.finishRefresh()
                        rlRefresh?.finishLoadMore()
                    }
                }
            )
    }

    /**
     * 获取状态布局。
     *
     * @return 状态布局。
     */
    override fun getStatusLayout(): StatusLayout? {
        // hlHint is the status layout that the loading, error and complete states act on.
        return hlHint
    }

    // 显示论坛刷新对话框。
    private fun showRefreshDialog() {
        // The dialog is shown through the child fragment manager under the tag
        // "ForumRefreshDialog".
        val dialog = ForumRefreshDialog.newInstance()
        dialog.show(childFragmentManager, "ForumRefreshDialog")
    }
}
