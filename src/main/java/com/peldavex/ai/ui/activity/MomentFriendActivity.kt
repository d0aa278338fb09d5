/*
 * Shows one author's moments in pages of 20, using the MomentUser passed to start for both the
 * title and the request. getList runs once from initData and then again from every load-more
 * trigger. pageNum is shared state that decides whether a page replaces or extends the list, and
 * it advances only when a page succeeds.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.MomentsFriendListApi
import com.peldavex.ai.http.api.MomentsListApi
import com.peldavex.ai.http.model.HttpData
import adapter.MomentListAdapter

/**
 * The moments of one author (an AI role or a user), page by page; a tap opens the moment.
 */
class MomentFriendActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_USER = "user"

        /**
         * user travels as a Serializable extra and is read back in initView.
         */
        fun start(context: Context?, user: MomentsListApi.MomentUser) {
            if (context == null) {
                return
            }
            context.startActivity(Intent(context, MomentFriendActivity::class.java).putExtra(INTENT_KEY_IN_USER, user))
        }
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerView) }

    private val adapter = MomentListAdapter()

    /**
     * Null when the extra is missing. In that case the title is empty and setAiId receives null.
     */
    private var user: MomentsListApi.MomentUser? = null

    /**
     * The next page to request. It starts at 1 and grows by one after each successful page, so a
     * failed request retries the same page.
     */
    private var pageNum = 1
    private val pageSize = 20

    override fun getLayoutId(): Int = R.layout.moment_list_activity

    override fun initView() {
        user = getSerializable(INTENT_KEY_IN_USER)
        setTitle(user?.nickname.orEmpty())
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            MomentDetailActivity.start(this, adapter.getItem(position).id.toString())
        }
        adapter.loadMoreModule.setOnLoadMoreListener { getList() }
    }

    override fun initData() {
        getList()
    }

    private fun getList() {
        EasyHttp.post(this)
            .api(MomentsFriendListApi().setAiId(user?.id).setPage(pageNum).setPageSize(pageSize))
            .request(object : HttpCallbackProxy<HttpData<MomentsListApi.MomentsData>>(this) {
                override fun onHttpSuccess(result: HttpData<MomentsListApi.MomentsData>) {
                    if (!result.isSuccess) {
                        toast(result.message)
                        return
                    }
                    // Null data, a null list and null entries all reduce to whatever non-null
                    // items remain.
                    val list = result.data?.list.orEmpty().filterNotNull()
                    // Page 1 replaces the rows, and later pages append to them.
                    if (pageNum == 1) adapter.setList(list) else adapter.addData(list)
                    // A short page ends paging. With 45 moments, pages of 20, 20 and 5 arrive, and
                    // the third triggers loadMoreEnd. With exactly 40, a fourth, empty request is
                    // needed before paging ends.
                    if (list.size < pageSize) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
                    pageNum++
                }
            })
    }
}
