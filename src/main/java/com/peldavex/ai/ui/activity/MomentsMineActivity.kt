/*
 * Shows the user's own moments in pages of 20 and removes a row when a deletion event names its
 * id. getList runs from initData and from each load-more trigger, and pageNum decides whether a
 * page replaces or extends the rows. The event collector, started in initData, edits the same
 * adapter data that the pages fill.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.event.flow.FlowEventBus
import com.peldavex.ai.http.api.MomentsListApi
import com.peldavex.ai.http.api.MomentsMineListApi
import com.peldavex.ai.http.model.HttpData
import adapter.MomentListAdapter

/**
 * The signed-in user's own moments, page by page; a tap opens the moment.
 */
class MomentsMineActivity : AppActivity() {

    companion object {
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            context.startActivity(Intent(context, MomentsMineActivity::class.java))
        }
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerView) }

    private val adapter = MomentListAdapter()

    /**
     * The next page to load. It advances only after a successful page, so a failure retries the
     * same one.
     */
    private var pageNum = 1
    private val pageSize = 20

    override fun getLayoutId(): Int = R.layout.moment_list_activity

    override fun initView() {
        setTitle(R.string.moments_mine_title)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            MomentDetailActivity.start(this, adapter.getItem(position).id.toString())
        }
        adapter.loadMoreModule.setOnLoadMoreListener { getList() }
    }

    override fun initData() {
        getList()
        // Collection runs in lifecycleScope while the activity is at least CREATED, so deletions
        // announced while another screen is on top are still applied here.
        FlowEventBus.keyValue.collectOnAny(lifecycleScope, Lifecycle.State.CREATED) { event ->
            if (event.key == "delete_moment_by_id") {
                // Ids are compared as strings with the event value. No match gives -1, which
                // takeIf discards, so an unknown id removes nothing.
                adapter.data.indexOfFirst { it.id.toString() == event.value }.takeIf { it >= 0 }?.let { adapter.removeAt(it) }
            }
        }
    }

    private fun getList() {
        EasyHttp.post(this)
            .api(MomentsMineListApi().setPage(pageNum).setPageSize(pageSize))
            .request(object : HttpCallbackProxy<HttpData<MomentsListApi.MomentsData>>(this) {
                override fun onHttpSuccess(result: HttpData<MomentsListApi.MomentsData>) {
                    if (!result.isSuccess) {
                        toast(result.message)
                        return
                    }
                    val list = result.data?.list.orEmpty().filterNotNull()
                    if (pageNum == 1) adapter.setList(list) else adapter.addData(list)
                    // Fewer than 20 items ends paging. A full page keeps load-more armed, even if
                    // the next page turns out to be empty.
                    if (list.size < pageSize) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
                    pageNum++
                }
            })
    }
}
