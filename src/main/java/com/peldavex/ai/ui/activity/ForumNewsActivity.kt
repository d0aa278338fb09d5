/*
 * Shows a paged list of forum messages with pull-to-refresh and load-more, and opens a message's
 * detail when it is tapped. pageNum is the shared page cursor: refresh resets it to 1, and
 * load-more increments it. getList reads it both when building the request and when its callback
 * decides whether to replace or append rows. A tap fires two independent requests: one fetches the
 * detail and launches ForumDetailActivity, and the other marks the message read and redraws only
 * that row.
 */
package com.peldavex.ai.ui.activity

import action.StatusLayoutHost
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.ForumDetailApi
import com.peldavex.ai.http.api.ForumNewsApi
import com.peldavex.ai.http.api.ForumReadApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.util.EmptyViewFactory
import com.peldavex.ai.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import adapters.ForumNewsAdapter
import com.peldavex.ai.R

/**
 * 消息页。
 */
class ForumNewsActivity : AppActivity(), StatusLayoutHost {

    private val hlHint: StatusLayout? by lazy { findViewById(R.id.hlHint) }
    private val rlRefresh: SmartRefreshLayout? by lazy { findViewById(R.id.rlRefresh) }
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerView) }

    private lateinit var adapter: ForumNewsAdapter
    /**
     * Page cursor starting at 1. The callback compares the page sent with the request to it, so an
     * answer for a page the list has moved on from (a refresh, the next page) is dropped.
     */
    private var pageNum = 1
    /**
     * A page that returns exactly this many rows is taken to mean more pages may follow.
     */
    private var pageSize = 10

    override fun getLayoutId(): Int = R.layout.activity_forum_news

    override fun getStatusLayout(): StatusLayout? = hlHint

    override fun initView() {
        recyclerView?.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = ForumNewsAdapter()
        recyclerView?.adapter = adapter
        // The cursor is advanced before requesting. If the request fails, it stays advanced, so
        // the error view's retry requests that same page again.
        adapter.loadMoreModule.setOnLoadMoreListener {
            pageNum++
            getList()
        }

        rlRefresh?.setOnRefreshListener {
            pageNum = 1
            getList()
        }
        // The two requests run in parallel with no ordering between them, so the detail screen
        // opens whether or not marking the message read succeeds.
        adapter.setOnItemClickListener { _, _, position ->
            getDetail(adapter.data[position].relationId)
            changeReadStatus(adapter.data[position].id, position)
        }
    }

    //不管怎么样都要将该消息置为已读
    fun changeReadStatus(id: Int, position: Int) {
        EasyHttp.post(this)
            .api(ForumReadApi().apply {
                setId(id.toString())
            })
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(result: HttpData<Any?>) {
                    // The row is found again by its id, as the list may have been reloaded since.
                    val row = adapter.data.indexOfFirst { it.id == id }
                    if (result.isSuccess && row >= 0) {
                        (adapter.data[row]).isRead = "1"
                        adapter.notifyItemChanged(row)
                    }
                }
            })
    }

    override fun initData() {
        getList()
    }

    fun getList() {
        val requestPage = pageNum
        EasyHttp.post(this)
            .api(ForumNewsApi().apply {
                page = pageNum
                this.pageSize = this@ForumNewsActivity.pageSize
            })
            .request(object : HttpCallbackProxy<HttpData<ForumNewsApi.Bean?>>(this) {
                override fun onHttpStart(api: IRequestApi) {
                    // The loading state is scheduled 400 ms after the request starts rather than
                    // shown immediately.
                    this@ForumNewsActivity.postDelayed({ showLoading(true) }, 400)
                }

                override fun onHttpSuccess(result: HttpData<ForumNewsApi.Bean?>) {
                    if (requestPage != pageNum) return
                    showComplete()
                    if (result.data?.dataListItems?.isNotEmpty() == true) {
                        // After a refresh, pageNum is 1, so the rows replace the list. After two
                        // load-mores, pageNum is 3, so the rows are appended.
                        if (pageNum == 1) {
                            adapter.setList(result.data?.dataListItems)
                        } else {
                            adapter.addData(result.data?.dataListItems!!)
                        }
                        // With pageSize 10, a page of 10 rows calls loadMoreComplete and keeps
                        // load-more enabled. A page of 7 rows calls loadMoreEnd and stops further
                        // paging.
                        if (result.data?.dataListItems?.size == pageSize) {
                            adapter.loadMoreModule.loadMoreComplete()
                        } else {
                            adapter.loadMoreModule.loadMoreEnd()
                        }
                    } else {
                        // On a later page, an empty result keeps the existing rows and only ends
                        // paging. Only page 1 clears the list and shows the empty placeholder.
                        if (pageNum == 1) {
                            adapter.setList(ArrayList())
                            adapter.setEmptyView(
                                EmptyViewFactory.createEmptyView(
                                    this@ForumNewsActivity,
                                    R.drawable.no_content_default_img,
                                    getString(R.string.adapter_empty_content),
                                )
                            )
                        }
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    // The retry shows loading again and reloads using the current pageNum.
                    showError { showLoading(); getList() }
                }

                // This runs after both success and failure, so the pull-to-refresh header is
                // always closed.
                override fun onHttpEnd(api: IRequestApi) {
                    rlRefresh?.finishRefresh()
                }
            })
    }

    fun getDetail(id: Int) {
        EasyHttp.post(this)
            .api(ForumDetailApi().apply { setId(id.toString()) })
            .request(object : HttpCallbackProxy<HttpData<ForumDetailApi.Bean?>>(this) {
                override fun onHttpStart(api: IRequestApi) {
                }

                override fun onHttpEnd(api: IRequestApi) {
                }

                override fun onHttpSuccess(result: HttpData<ForumDetailApi.Bean?>) {
                    // The moment item and nickname come from nullable detail data and are passed
                    // through as they are.
                    ForumDetailActivity.start(
                        this@ForumNewsActivity,
                        result.data?.toMomentItem(),
                        result.data?.userInfo?.nickname,
                    )
                }

                override fun onHttpFail(throwable: Throwable) {
                    Toaster.show(throwable.message ?: "请求失败")
                }
            })
    }

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            if (context == null) return
            context.startActivity(Intent(context, ForumNewsActivity::class.java))
        }
    }
}
