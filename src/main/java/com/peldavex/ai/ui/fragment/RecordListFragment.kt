/*
 * Lists trade records page by page, with pageNum as the one piece of state shared by
 * pull-to-refresh, load-more and the request. Refresh sets it back to 1 and load-more raises it
 * before getList posts RecordListApi. Page 1 replaces the adapter's items and later pages are
 * appended. A short page ends load-more. A failure on page 1 shows a retry state, while a later
 * failure marks load-more failed. Every request stops the refresh spinner, however it ends.
 */
package com.peldavex.ai.ui.fragment

import action.StatusLayoutHost
import adapter.RecordListAdapter
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppFragment
import com.peldavex.ai.http.api.RecordListApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.widget.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** One page of RecordActivity: the user's trade records of the type its title names ("1" liuli, "2" membership), paged. */
class RecordListFragment : AppFragment<AppActivity>(), StatusLayoutHost {

    companion object {
        /**
         * The title is the only argument; getList compares it with the member_record string to
         * pick the record type.
         */
        fun newInstance(title: String) = RecordListFragment().apply {
            arguments = Bundle().apply { putString("title", title) }
        }
    }

    private val hlHint by lazy { findViewById<StatusLayout>(R.id.hlHint) }
    private val rlRefresh by lazy { findViewById<SmartRefreshLayout>(R.id.rlRefresh) }
    private val rvRecord by lazy { findViewById<RecyclerView>(R.id.rvRecord) }
    private val mAdapter by lazy { RecordListAdapter() }
    private var pageNum = 1
    /**
     * A page with fewer items than this is taken as the last one.
     */
    private val pageSize = 20

    override fun getLayoutId() = R.layout.record_list_fragment

    override fun getStatusLayout(): StatusLayout? = hlHint

    override fun initView() {
        rvRecord?.layoutManager = LinearLayoutManager(context)
        rvRecord?.adapter = mAdapter
        rlRefresh?.setOnRefreshListener {
            pageNum = 1
            getList()
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            pageNum++
            getList()
        }
    }

    override fun initData() {
        getList()
    }

    private fun getList() {
        // Type example: a title equal to the member_record string sends "2", and any other title
        // sends "1".
        EasyHttp.post(this)
            .api(RecordListApi().setPage(pageNum).setPage_size(pageSize).setType(if (getString("title") == getString(R.string.member_record)) "2" else "1"))
            .request(object : HttpCallbackProxy<HttpData<RecordListApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {}

                override fun onHttpSuccess(result: HttpData<RecordListApi.Bean>) {
                    if (!result.isSuccess) {
                        toast(result.message)
                        // A refusal from the server goes through the same failure handling as a
                        // network error, after its message is shown.
                        onHttpFail(IllegalStateException(result.message))
                        return
                    }
                    showComplete()
                    val list = result.data?.data_list ?: emptyList()
                    if (pageNum == 1) mAdapter.setList(list) else mAdapter.addData(list)
                    if (mAdapter.data.isEmpty()) showEmpty()
                    // With pageSize 20, a page of 20 leaves load-more open, and a page of 7 ends
                    // it.
                    if (list.size < pageSize) mAdapter.loadMoreModule.loadMoreEnd() else mAdapter.loadMoreModule.loadMoreComplete()
                }

                override fun onHttpFail(throwable: Throwable) {
                    if (pageNum == 1) {
                        // The retry shows loading and reloads page 1, since pageNum is still 1.
                        showError { showLoading(); getList() }
                    } else {
                        mAdapter.loadMoreModule.loadMoreFail()
                    }
                }

                override fun onHttpEnd(api: IRequestApi) {
                    rlRefresh?.finishRefresh()
                }
            })
    }
}
