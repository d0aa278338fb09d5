/*
 * Shows one forum post with its paged comment thread and lets the user like the post and write,
 * reply to, expand and delete comments. The post arrives as an intent extra and becomes the only
 * row of ForumAdapter. CommentAdapter holds the first-level comments, each carrying its own
 * child list. Every action is an EasyHttp POST whose success callback edits the adapter data
 * in place, replacing a comment with a data-class copy when its children change. It then calls
 * getDetail, which pulls the post's comment and like counts back into row 0 and the header.
 * Comment pages come from getList, keyed by pageNum, which the scroll listener advances and the
 * refresh lambda resets to 1.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.common.activity.ImagePreviewActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.http.api.ForumCommentChildApi
import com.peldavex.ai.http.api.ForumCommentFirstApi
import com.peldavex.ai.http.api.ForumDeleteCommentApi
import com.peldavex.ai.http.api.ForumDetailApi
import com.peldavex.ai.http.api.ForumLikeApi
import com.peldavex.ai.http.api.ForumListApi
import com.peldavex.ai.http.api.ForumSendCommentApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.dialogFragment.DeleteCommentDialog
import com.peldavex.ai.ui.dialogFragment.SendCommentDialog
import com.peldavex.ai.widget.StatusLayout
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import adapters.CommentAdapter
import adapters.ForumAdapter
import action.StatusLayoutHost
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.peldavex.ai.R

class ForumDetailActivity : AppActivity(), StatusLayoutHost {

    /**
     * Holds first-level comments; when replies are loaded, sent or deleted, the affected item is
     * swapped for a copy with a new child list rather than edited in that list.
     */
    private lateinit var adapterComment: CommentAdapter
    /**
     * Only mBean is added to this adapter, so getDetail and the like handler can
     * address the post as row 0.
     */
    private lateinit var adapter: ForumAdapter
    /**
     * 1-based comment page; getList replaces the whole list when it is 1 and appends when it is
     * higher.
     */
    private var pageNum = 1
    /**
     * Sent as the page size and reused as the end test: a page returning fewer than 10 items stops
     * further loading.
     */
    private var pageSize = 10
    /** True while a comment page asked for at the bottom is under way. */
    private var pageLoading = false

    private val hlHint: StatusLayout? by lazy { findViewById(R.id.hlHint) }

    private val rlRefresh: SmartRefreshLayout? by lazy { findViewById(R.id.rlRefresh) }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerView) }

    private val recyclerViewComment: RecyclerView? by lazy { findViewById(R.id.recyclerViewContent) }

    private val bar: TitleBar? by lazy { findViewById(R.id.bar) }

    private val tvCount: TextView? by lazy { findViewById(R.id.tvCount) }

    private val nestedScrollView: NestedScrollView? by lazy {
        findViewById(R.id.nestedScrollView)
    }

    /**
     * Null when the USER_BEAN extra is missing or not a MomentItem; in that case no post row is
     * added.
     */
    private var mBean: ForumListApi.MomentItem? = null

    companion object {
        /**
         * Does nothing when context is null; item travels under USER_BEAN and title becomes the title
         * bar text, which may be null.
         */
        fun start(context: Context?, item: ForumListApi.MomentItem?, title: String? = null) {
            context?.let {
                val intent = Intent(it, ForumDetailActivity::class.java)
                intent.putExtra("USER_BEAN", item)
                intent.putExtra("TITLE", title)
                it.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_forum_detail

    override fun getStatusLayout(): StatusLayout? = hlHint
    /**
     * Loads the first comment page, since pageNum still holds its initial 1.
     */
    override fun initData() {
        getList()
    }

    override fun initView() {
        // The safe cast turns an extra of any other type into null instead of throwing.
        mBean = intent.getParcelableExtra<Parcelable>("USER_BEAN") as? ForumListApi.MomentItem
        setOnClickListener(R.id.layoutSend)
        adapter = ForumAdapter()
        recyclerView?.apply {
            setLayoutManager(LinearLayoutManager(this@ForumDetailActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            })
            setAdapter(this@ForumDetailActivity.adapter)
            // Both lists sit inside nestedScrollView, so the outer view does the scrolling and its
            // scroll listener below can detect the bottom.
            isNestedScrollingEnabled = false
        }
        adapterComment = CommentAdapter()
        recyclerViewComment?.apply {
            layoutManager = LinearLayoutManager(this@ForumDetailActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            setAdapter(adapterComment)
            isNestedScrollingEnabled = false
        }
        // 加载更多监听事件
        adapterComment.loadMoreModule.setOnLoadMoreListener {
        }
        // 监听 NestedScrollView 的滚动事件
        nestedScrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val scrollView = v as NestedScrollView
            // The scroll view's single child holds both lists, so its measured height is the full
            // scrollable content.
            val contentHeight = scrollView.getChildAt(0).measuredHeight
            val scrollViewHeight = scrollView.measuredHeight
            // Fires only at the exact bottom offset, e.g. content 2400 px in a 1600 px view
            // triggers at scrollY 800.
            if (scrollY == contentHeight - scrollViewHeight && adapterComment.loadMoreModule.loadMoreStatus != LoadMoreStatus.End && !pageLoading) {
                // Advances before the request so getList asks for the next page and appends it.
                pageLoading = true
                pageNum++
                getList()
            }
        })
        // 数据绑定
        mBean?.let {
            // Shows the post immediately from the passed item; getDetail later overwrites its
            // counts with server values.
            adapter.addData(it)
            tvCount?.text = getString(R.string.forum_all_comments, it.forum_comment_count)
        }
        bar?.setTitle(intent.getStringExtra("TITLE"))
        // The lambda given to setOnRefreshListener starts over: page back to 1, then post counts and the first
        // comment page are reloaded together.
        rlRefresh?.setOnRefreshListener {
            pageNum = 1
            getDetail()
            getList()
        }
        // 列表点赞
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.imgLike -> {
                    // Only an unliked post sends the like request; a second tap on a liked post
                    // just shows a toast.
                    if (adapter.getItem(position).is_like == 0) {
                        changeItemLikeStatus(position)
                    } else {
                        Toaster.show(getString(R.string.toast_liked_error))
                    }
                }

                R.id.imgAvatar -> {

                }

                R.id.imgLayout -> {
                    // imgLayout, img2, img3 and img4 all open the full URL list, starting at index
                    // 0 to 3, so tapping the third image opens the preview on the third URL.
                    val imageUrlList =
                        ArrayList(adapter.getItem(position).images.map { item -> item.image_url })
                    ImagePreviewActivity.start(this, imageUrlList, 0)
                }

                R.id.img2 -> {
                    val imageUrlList =
                        ArrayList(adapter.getItem(position).images.map { item -> item.image_url })
                    ImagePreviewActivity.start(this, imageUrlList, 1)
                }

                R.id.img3 -> {
                    val imageUrlList =
                        ArrayList(adapter.getItem(position).images.map { item -> item.image_url })
                    ImagePreviewActivity.start(this, imageUrlList, 2)
                }

                R.id.img4 -> {
                    val imageUrlList =
                        ArrayList(adapter.getItem(position).images.map { item -> item.image_url })
                    ImagePreviewActivity.start(this, imageUrlList, 3)
                }
            }
        }
        // 设置子项的点击监听
        adapterComment.setOnItemClickListener { adapter, view, position ->
            val bean = adapterComment.getItem(position)
            // A tap on a first-level comment replies to it, passing its id as both the parent id
            // and the reply-to id.
            showCommentDialog(bean.id, bean.id, bean.user_info.nickname, position)
        }
        //设置子项的长按监听
        adapterComment.setOnItemLongClickListener { adapter, view, position ->
            val bean = adapterComment.getItem(position)
            // Compares the author id as a string with the current user's id; with no logged-in
            // user the right side is null and isOwner is false.
            val isOwner: Boolean = bean.user_info.id.toString() == KvStore.getUserInfo()?.id
            DeleteCommentDialog.newInstance().setComment(bean.content).setOwner(isOwner)
                .setOnConfirmListener(object : DeleteCommentDialog.Listener {
                    override fun onConfirm() {
                        // 点击删除
                        deleteComment(adapterComment.getItem(position).id, position)
                    }
                }).show(supportFragmentManager, "DeleteCommentDialog")
            // Returning true consumes the long press so it does not also count as a click.
            true
        }
        //设置子项点击监听
        adapterComment.setOnCommentActionListener(object : CommentAdapter.Listener {
            // Replies coming from inside a comment row carry their own pid and replyId, and
            // position still identifies the parent row.
            override fun onReply(pid: Int, replyId: Int, name: String, position: Int) {
                showCommentDialog(pid, replyId, name, position)
            }

            override fun onDelete(
                id: Int, comment: String, isOwn: Boolean, position: Int, childPosition: Int
            ) {
                // 弹弹窗
                DeleteCommentDialog.newInstance().setComment(comment).setOwner(isOwn)
                    .setOnConfirmListener(object : DeleteCommentDialog.Listener {
                        override fun onConfirm() {
                            // childPosition indexes the parent's child list and is used later to
                            // remove that reply locally.
                            deleteChildComment(id, position, childPosition)
                        }
                    }).show(supportFragmentManager, "DeleteCommentDialog")
            }
        })
        adapterComment.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvExpand) {
                // Expanding a comment fetches all of its replies into that row.
                getChildList(position)
            }
        }
    }

    /**
     * Loads every reply of the comment at position in one request and merges them into the replies
     * already shown.
     */
    private fun getChildList(position: Int) {
        EasyHttp.post(this).api(ForumCommentChildApi().apply {
            pid = adapterComment.getItem(position).id.toString()
            excludeId = adapterComment.getItem(position).child.firstOrNull()?.id?.toString() ?: ""
            page = 1
            // A page size of 9999 with page 1 asks for all replies at once, so no paging state is
            // kept for replies.
            pageSize = 9999
        }).request(object : HttpCallbackProxy<HttpData<ForumCommentChildApi.Bean>>(this) {

            override fun onHttpSuccess(result: HttpData<ForumCommentChildApi.Bean>) {
                if (result.isSuccess()) {
                    val adapterItem = adapterComment.getItem(position)
                    // 过滤掉已存在的数据，避免重复
                    val filteredList = result.data?.dataListItems?.filterNot {
                        adapterItem.child.any { existing -> existing.id == it.id }
                    } ?: emptyList()

                    // 创建一个新的列表来存放合并后的数据
                    val newChildItems = adapterItem.child.toMutableList().apply {
                        addAll(filteredList) // 将过滤后的数据添加到现有的child中
                    }

                    // 更新adapterItem的child
                    val updatedAdapterItem = adapterItem.copy(
                        child = newChildItems
                    )

                    // 更新adapter中的数据
                    adapterComment.data[position] = updatedAdapterItem

                    // 通知adapter数据已更新
                    adapterComment.notifyItemChanged(position)
                } else {
                    toastWait(result.message)
                }
            }
        })
    }

    private fun getList() {
        val requestPage = pageNum
        EasyHttp.post(this).api(ForumCommentFirstApi().apply {
            setPage(pageNum)
            setPageSize(this@ForumDetailActivity.pageSize)
            setRelationId(mBean?.id.toString())
        }).request(object : HttpCallbackProxy<HttpData<ForumCommentFirstApi.Beans>>(this) {
            override fun onHttpStart(api: IRequestApi) {
                // Only the first page shows the loading layout, and only after 400 ms, so later
                // pages load without it.
                if (pageNum == 1) {
                    postDelayed({ showLoading(true) }, 400)
                }
            }

            override fun onHttpSuccess(result: HttpData<ForumCommentFirstApi.Beans>) {
                // An answer for a page the list has moved on from (a refresh, the next page) is
                // dropped.
                if (requestPage != pageNum) return
                showComplete()
                val dataList = result.data?.data_list
                if (!dataList.isNullOrEmpty()) {
                    if (pageNum == 1) {
                        // Page 1 replaces everything, which also clears comments left from before
                        // a refresh.
                        adapterComment.setList(dataList)
                    } else {
                        adapterComment.addData(dataList)
                    }
                    // 检查是否还有更多数据
                    if (dataList.size == pageSize) {
                        adapterComment.loadMoreModule.loadMoreComplete()
                    } else {
                        // 没有更多数据
                        adapterComment.loadMoreModule.loadMoreEnd()
                    }
                } else {
                    // An empty first page clears the list; an empty later page leaves it as is;
                    // both end further loading.
                    if (pageNum == 1) {
                        adapterComment.setList(ArrayList())
                    }
                    adapterComment.loadMoreModule.loadMoreEnd()
                }
            }

            override fun onHttpFail(throwable: Throwable) {
                // A failed first page shows the error with a retry; a failed later page is asked
                // for again at the next bottom.
                if (pageNum == 1) {
                    showError { showLoading(); getList() }
                } else {
                    pageNum--
                }
            }

            override fun onHttpEnd(api: IRequestApi) {
                pageLoading = false
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.layoutSend -> {
                // Zero for both ids marks a top-level comment on the post; the hint names the post
                // author, and position 0 is not used on that path.
                showCommentDialog(0, 0, mBean?.userInfo?.nickname ?: "", 0)
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells listeners the post with this id may have changed, carrying its id as a string.
        AppEvent.KeyValueEvent("change_forum_by_id", mBean?.id.toString()).post()
    }

    // 显示评论弹窗
    private fun showCommentDialog(pid: Int, rid: Int, name: String, position: Int) {
        // The hint text is formatted with the name being replied to.
        val hint: String = getString(R.string.moment_chat_hint, name)
        SendCommentDialog.newInstance().setHint(hint).setOnSendListener(object :
            SendCommentDialog.Listener {
            override fun onSend(content: String) {
                // 发送评论
                sendComment(pid, rid, content, position)
            }
        }).show(supportFragmentManager, "SendCommentDialog")
    }

    /**
     * 论坛点赞
     */
    fun changeItemLikeStatus(position: Int) {
        // Sends the like for the post at position, then updates that row locally without reloading
        // the post.
        EasyHttp.post(this).api(ForumLikeApi().apply {
            id = adapter.getItem(position).id.toString()
        }).request(object : HttpCallbackProxy<HttpData<ForumLikeApi.Bean>>(this) {
            override fun onHttpSuccess(result: HttpData<ForumLikeApi.Bean>) {
                if (result.isSuccess()) {
                    try {
                        val bean = adapter.getItem(position)
                        // The click handler only calls this for an unliked post, so the flag goes
                        // from 0 to 1 here.
                        if (bean.is_like == 1) {
                            bean.is_like = 0
                        } else {
                            bean.is_like = 1
                        }
                        // Raises the local like count by one, e.g. 12 becomes 13, and redraws the
                        // row.
                        bean.forum_like_count = bean.forum_like_count + 1
                        adapter.notifyItemChanged(position)
                    } catch (e: Exception) {
                        // Any exception while updating the row ends in a generic toast instead of
                        // a crash.
                        toastWait(getString(R.string.toast_unknown_error))
                    }
                } else {
                    toastWait(result.message)
                }
            }
        })
    }

    /**
     * 删除子评论
     */
    fun deleteChildComment(id: Int, position: Int, childPosition: Int) {
        // Deletes one reply on the server, then removes it from its parent row at childPosition.
        EasyHttp.post(this).api(ForumDeleteCommentApi().apply {
            setId(id)
        }).request(object : HttpCallbackProxy<HttpData<Any>>(this) {
            override fun onHttpSuccess(result: HttpData<Any>) {
                if (result.isSuccess()) {
                    try {
                        // Closes the confirm dialog if it is still attached under its tag.
                        val dialog = supportFragmentManager.findFragmentByTag("DeleteCommentDialog")
                        if (dialog != null && dialog is DeleteCommentDialog) {
                            dialog.dismiss()
                        }

                        // 1. 获取正确的 item（parent）
                        val parentItem = adapterComment.getItem(position)

                        // 2. 修改 parentItem 的 child_count
                        parentItem.child_count = parentItem.child_count - 1

                        // 3. 从 child 中移除对应子评论
                        val updatedChildItems = parentItem.child.toMutableList().apply {
                            // childPosition is the reply's index in the parent's current
                            // child list.
                            removeAt(childPosition)
                        }

                        // 4. 更新 parentItem 的 child
                        val updatedParentItem = parentItem.copy(child = updatedChildItems)

                        // 5. 替换掉 adapter 中的数据（触发更新）
                        adapterComment.data[position] = updatedParentItem

                        // 6. 刷新这个条目
                        adapterComment.notifyItemChanged(position)

                        // 更新评论总数
                        getDetail()
                    } catch (e: Exception) {
                        toastWait(getString(R.string.toast_unknown_error))
                    }
                } else {
                    toastWait(result.message)
                }
            }

        })
    }

    /**
     * Deletes a first-level comment and removes its whole row, replies included, from the list.
     */
    fun deleteComment(id: Int, position: Int) {
        EasyHttp.post(this).api(ForumDeleteCommentApi().apply {
            setId(id)
        }).request(object : HttpCallbackProxy<HttpData<Any>>(this) {
            override fun onHttpSuccess(result: HttpData<Any>) {
                if (result.isSuccess()) {
                    try {
                        val dialog = supportFragmentManager.findFragmentByTag("DeleteCommentDialog")
                        if (dialog != null && dialog is DeleteCommentDialog) {
                            dialog.dismiss()
                        }
                        // Removes from the backing list first so the removal animation matches the
                        // data.
                        adapterComment.data.removeAt(position)
                        adapterComment.notifyItemRemoved(position)
                        // 更新评论总数
                        getDetail()
                    } catch (e: Exception) {
                        toastWait(getString(R.string.toast_unknown_error))
                    }
                } else {
                    toastWait(result.message)
                }
            }
        })
    }

    fun getDetail() {
        // Fetches the post's current counts and writes them into row 0 and the header.
        EasyHttp.post(this)
            .api(ForumDetailApi().apply { setId(this@ForumDetailActivity.mBean?.id.toString()) })
            .request(object : HttpCallbackProxy<HttpData<ForumDetailApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {
                }

                override fun onHttpSuccess(result: HttpData<ForumDetailApi.Bean>) {
                    // Row 0 is the post added in initView.
                    adapter.getItem(0)
                        .forum_comment_count = result.data?.forum_comment_count.toString()
                    adapter.getItem(0).forum_like_count = orDefault(result.data?.forum_like_count)
                    adapter.notifyItemChanged(0)
                    tvCount?.text = getString(
                        R.string.forum_all_comments,
                        result.data?.forum_comment_count.toString()
                    )
                }

                override fun onHttpFail(throwable: Throwable) {
                    // 请求失败时显示错误布局
                    showError(object : StatusLayout.StatusLayoutRetryListener {
                        override fun onRetry(layout: StatusLayout) {
                            // 点击后重新请求
                            showLoading()
                            getDetail()
                        }
                    })
                }

                override fun onHttpEnd(api: IRequestApi) {
                    rlRefresh?.finishRefresh()
                    rlRefresh?.finishLoadMore()
                }

            })
    }

    /**
     * Posts a comment or reply and inserts it locally; pid and rid both 0 mean a top-level
     * comment.
     */
    fun sendComment(pid: Int, rid: Int, content: String, position: Int = 0) {
        EasyHttp.post(this)
            .api(ForumSendCommentApi().apply {
                setPid(pid)
                setReplyId(rid)
                setRelationId(mBean?.id)
                setContent(content)
            })
            .request(object : HttpCallbackProxy<HttpData<ForumCommentFirstApi.CommentItem>>(this) {
                override fun onHttpSuccess(result: HttpData<ForumCommentFirstApi.CommentItem>) {
                    if (result.isSuccess()) {
                        try {
                            val dialog = supportFragmentManager.findFragmentByTag("SendCommentDialog")
                            if (dialog != null && dialog is SendCommentDialog) {
                                dialog.dismiss()
                            }
                            // Any nonzero id makes this a reply, so it joins the parent row at
                            // position instead of the top of the list.
                            if (pid != 0 || rid != 0) {
                                // 1. 获取当前父评论
                                val parentItem = adapterComment.getItem(position)

                                // 2. 拿到新的子评论数据
                                val newChild = result.data as ForumCommentFirstApi.CommentItem

                                // 3. 更新父评论的 child_count
                                parentItem.child_count = parentItem.child_count + 1

                                // 4. 更新 child
                                val updatedChildItems = parentItem.child.toMutableList().apply {
                                    // The first-level comment type is converted into the child
                                    // type that child holds.
                                    add(newChild.toCommentChildItem())
                                }

                                // 5. 创建更新后的 parentItem（data class copy）
                                val updatedParentItem = parentItem.copy(child = updatedChildItems)

                                // 6. 替换 adapter 中的旧条目
                                adapterComment.data[position] = updatedParentItem

                                // 7. 通知指定位置更新
                                adapterComment.notifyItemChanged(position)
                            } else {
                                // 新的一级评论添加到最前面
                                adapterComment.addData(0, result.data as ForumCommentFirstApi.CommentItem)
                            }
                            // 更新评论总数
                            getDetail()
                        } catch (e: Exception) {
                            toastWait(getString(R.string.toast_unknown_error))
                        }
                    } else {
                        toastWait(result.message)
                    }
                }
            })
    }
}
