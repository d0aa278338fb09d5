/*
 * Shows a wallet screen with a balance summary and a paged list of wallet records, each loaded by
 * its own EasyHttp POST with this activity as the callback owner. initData fires both requests
 * once at startup. Pull-to-refresh and a successful top-up reset pageNum to 1 and fire both again,
 * while the adapter's load-more callback increments pageNum before fetching. pageNum is the shared
 * state that decides whether a response replaces the list (page 1) or is appended to it. A failure
 * on an empty first page shows a retry view backed by RetryListener.
 */
package com.peldavex.ai.ui.activity

import action.StatusLayoutHost
import adapter.WalletRecordAdapter
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.ForumChatBalanceDetailApi
import com.peldavex.ai.http.api.ForumChatBalanceListApi
import com.peldavex.ai.http.api.ForumChatRechargeBalanceApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.dialogFragment.TextInputDialog
import com.peldavex.ai.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class WalletPhoneActivity : AppActivity(), OnRefreshListener, StatusLayoutHost {
    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, WalletPhoneActivity::class.java))
        }
    }

    private val ivEditBalance: ImageView? by lazy { findViewById(R.id.ivEditBalance) }
    private val tvBalance: TextView? by lazy { findViewById(R.id.tvBalance) }
    private val tvTotalIncome: TextView? by lazy { findViewById(R.id.tvTotalIncome) }
    private val tvTotalExpense: TextView? by lazy { findViewById(R.id.tvTotalExpense) }
    private val rvWalletRecord: RecyclerView? by lazy { findViewById(R.id.rvWalletRecord) }
    private val hlHint: StatusLayout? by lazy { findViewById(R.id.hlHint) }
    private val rlRefresh: SmartRefreshLayout? by lazy { findViewById(R.id.rlRefresh) }

    private val mAdapter: WalletRecordAdapter by lazy { WalletRecordAdapter() }

    /**
     * Internal so that RetryListener can reset it, and 1-based, so the first request asks for page
     * 1.
     */
    internal var pageNum = 1
    private val pageSize = 20

    private fun getBalanceDetail() {
        EasyHttp.post(this)
            .api(ForumChatBalanceDetailApi())
            .request(object : HttpCallbackProxy<HttpData<ForumChatBalanceDetailApi.Bean>>(this) {
                // No loading indicator while the balance summary is fetched
                override fun onHttpStart(api: IRequestApi) {}

                override fun onHttpSuccess(result: HttpData<ForumChatBalanceDetailApi.Bean>) {
                    val data = result.getData() ?: return
                    // Missing fields show as ¥0.00, and a response with no data returns early, so
                    // the previous text stays.
                    tvBalance?.text = String.format("¥%s", data.balance ?: "0.00")
                    tvTotalIncome?.text = String.format("¥%s", data.income ?: "0.00")
                    tvTotalExpense?.text = String.format("¥%s", data.outlay ?: "0.00")
                }
            })
    }

    internal fun getBalanceList() {
        EasyHttp.post(this)
            .api(ForumChatBalanceListApi().setPage(pageNum).setPageSize(pageSize))
            .request(object : HttpCallbackProxy<HttpData<ForumChatBalanceListApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {
                    // Only a first-page load with nothing yet in the list gets the full loading view,
                    // shown after a 400 ms delay; refreshes and later pages skip it.
                    if (pageNum == 1 && mAdapter.data.isEmpty()) {
                        postDelayed({ showLoading(true) }, 400)
                    }
                }

                override fun onHttpSuccess(result: HttpData<ForumChatBalanceListApi.Bean>) {
                    showComplete()
                    // A null body or list becomes an empty list, so an empty page 1 clears the old
                    // rows.
                    val data = result.getData()?.data_list?.toMutableList() ?: emptyList()
                    if (pageNum == 1) {
                        mAdapter.setList(data)
                    } else {
                        mAdapter.addData(data)
                    }

                    // A short page counts as the last one: 13 rows with pageSize 20 ends loading more,
                    // while exactly 20 rows completes it and allows another page.
                    if (data.size < pageSize) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }
                }

                override fun onHttpEnd(api: IRequestApi) {
                    // This runs after both success and failure, so the refresh header is always
                    // finished.
                    rlRefresh?.finishRefresh()
                }

                override fun onHttpFail(throwable: Throwable) {
                    // The full-screen error with retry appears only when there is nothing to show;
                    // otherwise the rows stay and only loading more fails.
                    if (pageNum == 1 && mAdapter.data.isEmpty()) {
                        showError(RetryListener(this@WalletPhoneActivity))
                    } else {
                        // A failed later page is asked for again by the next load-more.
                        if (pageNum > 1) pageNum--
                        mAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }

    /**
     * The amount is sent as the raw string from the dialog, and a successful top-up reloads both
     * the summary and page 1.
     */
    private fun rechargeBalance(amount: String) {
        EasyHttp.post(this)
            .api(
                ForumChatRechargeBalanceApi().setBalance(amount)
            )
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    refreshData()
                }
            })
    }

    private fun refreshData() {
        // The page is reset before fetching, so the list response replaces the rows instead of
        // appending.
        pageNum = 1
        getBalanceDetail()
        getBalanceList()
    }

    override fun getLayoutId(): Int = R.layout.activity_wallet_phone

    override fun getStatusLayout(): StatusLayout? = hlHint

    override fun initData() {
        getBalanceDetail()
        getBalanceList()
    }

    override fun initView() {
        setOnClickListener(ivEditBalance)
        rvWalletRecord?.layoutManager = LinearLayoutManager(this)
        rvWalletRecord?.adapter = mAdapter
        rlRefresh?.setOnRefreshListener(this)

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // pageNum is increased before the request, so the response counts as a later page and
            // is appended.
            pageNum++
            getBalanceList()
        }
    }

    override fun onClick(view: View) {
        if (view == ivEditBalance) {
            val dialog = TextInputDialog.create()
            // The dialog closes as soon as the request is sent, without waiting for the result.
            dialog.setOnConfirmListener {
                rechargeBalance(it)
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "AddMemberDialog")
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = refreshData()
}
