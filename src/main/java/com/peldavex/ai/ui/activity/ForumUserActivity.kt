/*
 * Shows one forum user's profile header and a paged list of their posts. It fetches both with
 * EasyHttp POST requests keyed by the "id" intent extra that start() sets. initData runs getList
 * and getDetail together, and the lambda given to rlRefresh.setOnRefreshListener resets pageNum to 1
 * before doing the same, while the load-more listener of adapter.loadMoreModule advances pageNum. Like taps go to
 * changeItemLikeStatus, which patches the tapped item in place and re-runs getDetail so the header
 * counts follow. pageNum is the only paging state shared by these paths.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.event.StateHelper
import com.peldavex.ai.http.api.AiFollowAiApi
import com.peldavex.ai.http.api.ForumLikeApi
import com.peldavex.ai.http.api.ForumListApi
import com.peldavex.ai.http.api.ForumUserApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.util.EmptyViewFactory
import com.peldavex.ai.widget.StatusLayout
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import action.StatusLayoutHost
import image.ImageLoader
import adapters.ForumAdapter
import com.peldavex.ai.R

class ForumUserActivity : AppActivity(),StatusLayoutHost {

    /**
     * Views are resolved lazily and typed nullable, so every use goes through ?. and a view absent
     * from activity_forum_user turns that call into a no-op instead of a crash.
     */
    private val hlHint : StatusLayout? by lazy {findViewById(R.id.hlHint)}
    private val bar : TitleBar? by lazy {findViewById(R.id.layoutTitle)}
    private val rlRefresh : SmartRefreshLayout? by lazy {findViewById(R.id.rlRefresh)}
    private val recyclerView : RecyclerView? by lazy {findViewById(R.id.recyclerView)}
    private val imgAvatar : ImageView? by lazy {findViewById(R.id.imgAvatar)}
    private val tvName : TextView? by lazy {findViewById(R.id.tvName)}
    private val tvAttention : TextView? by lazy {findViewById(R.id.tvAttention)}
    private val tvFans : TextView? by lazy {findViewById(R.id.tvFans)}
    private val tvAi : TextView? by lazy {findViewById(R.id.tvAi)}
    private val addUser : ShapeConstraintLayout? by lazy {findViewById(R.id.addUser)}
    private val tvContent : ShapeTextView? by lazy {findViewById(R.id.tvContent)}


    /**
     * Must be assigned in initView before any click or request callback touches it, otherwise the
     * lateinit access throws.
     */
    private lateinit var adapter : ForumAdapter
    /**
     * 1-based page sent to ForumListApi; the value 1 tells getList to rebuild the list rather than
     * append, and to schedule the loading state.
     */
    private var pageNum = 1    // 页码
    /**
     * Also serves as the full-page threshold: a response with exactly this many items is treated
     * as possibly followed by another page.
     */
    private var pageSize = 10  // 每页条数

    override fun getLayoutId(): Int {
        return R.layout.activity_forum_user
    }

    override fun initView() {
        //添加点击事件
        setOnClickListener(addUser)

        val recyclerViewLayoutManager = LinearLayoutManager(this)
        recyclerViewLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = recyclerViewLayoutManager
        adapter = ForumAdapter()
        recyclerView?.adapter = adapter
        recyclerView?.isNestedScrollingEnabled = false

        //添加加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Incremented before fetching so getList sends the new number, e.g. page 1 becomes 2.
            pageNum++
            getList()
        }

        //下拉刷新
        rlRefresh?.setOnRefreshListener {
            // Empties the adapter and resets pageNum before fetching, so getList takes its pageNum
            // == 1 branches; getDetail then refreshes the header as well.
            adapter.setList(ArrayList())
            pageNum = 1
            getList()
            //获取详情
            getDetail()
        }

        //子控件点击：点赞
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.imgLike) {
                // Only items whose is_like is 0 reach changeItemLikeStatus; any non-zero value
                // just shows the already-liked toast.
                if (adapter.getItem(position).is_like != 0) {
                    Toaster.show(getString(R.string.toast_liked_error))
                } else {
                    changeItemLikeStatus(position)
                }
            }
        }

        // Opens the detail screen with the tapped item and its author's nickname, passing an empty
        // string when userInfo or the nickname is null.
        adapter.setOnItemClickListener { _, _, position ->
            ForumDetailActivity.start(
                this,
                adapter.getItem(position),
                adapter.getItem(position).userInfo?.nickname ?: ""
            )
        }
    }

    override fun initData() {
        getList()
        getDetail()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.addUser) {
            follow()
        }
    }

    /**
     * Broadcasts the "change_forum_by_id" key-value event for each post shown here (they may have
     * been liked), after super.onDestroy has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        val event = "change_forum_by_id"
        adapter.data.forEach { AppEvent.KeyValueEvent(event, it.id.toString()).post() }
    }

    /**
     * initData runs again on every resume from page 1, so the first page and the header are
     * re-requested each time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        initData()
    }

    override fun getStatusLayout(): StatusLayout? {
        return hlHint
    }



    //获取主帖
    fun getList() {
        val requestPage = pageNum
        EasyHttp.post(this)
            .api(
                ForumListApi().apply {
                    setPage(pageNum)
                    setPageSize(this@ForumUserActivity.pageSize)
                    setType("")
                    setTags("")
                    // The same id extra goes to getDetail and follow, so all three requests
                    // address one user.
                    setAiId(intent.getStringExtra("id"))
                })
            .request(object : HttpCallbackProxy<HttpData<ForumListApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {
                    // Only first-page requests schedule showLoading, delayed by 400 ms; later
                    // pages leave the status layout untouched.
                    if (pageNum == 1) {
                        postDelayed({ showLoading(true) }, 400)
                    }
                }

                //请求结束回调
                override fun onHttpEnd(api: IRequestApi) {
                    // Called when the request ends, apart from the success and failure handlers
                    // below, so finishRefresh() and finishLoadMore() run on rlRefresh either way.
                    rlRefresh?.finishRefresh()
                    rlRefresh?.finishLoadMore()
                }

                // A failure on any page switches to the error state; its retry shows loading and
                // calls getList again with the unchanged pageNum.
                override fun onHttpFail(throwable: Throwable) {
                    showError(object : StatusLayout.StatusLayoutRetryListener {
                        override fun onRetry(layout: StatusLayout) {
                            showLoading()
                            getList()
                        }
                    })
                }
                override fun onHttpSuccess(result: HttpData<ForumListApi.Bean>) {
                    // An answer for a page the list has moved on from (a refresh, a resume, the
                    // next page) is dropped.
                    if (requestPage != pageNum) return
                    showComplete()
                    val items = result.data?.data_list
                    // Null data, null data_list and an empty list are handled alike: on page 1 the
                    // adapter gets an empty list plus the no-post placeholder view, and on every
                    // page loadMoreEnd() runs and nothing is added.
                    if (items.isNullOrEmpty()) {
                        if (pageNum == 1) {
                            adapter.setList(ArrayList())
                            adapter.setEmptyView(
                                EmptyViewFactory.createEmptyView(
                                    this@ForumUserActivity,
                                    R.mipmap.no_post_img,
                                    this@ForumUserActivity.getString(R.string.no_post)
                                )
                            )
                        }
                        adapter.loadMoreModule.loadMoreEnd()
                        return
                    }
                    // Every item is marked showMore and expanded before display; page 1 goes
                    // through setList and later pages through addData, each with a fresh MutableList copy.
                    if (pageNum == 1) {
                        items.forEach {
                            it?.showMore = true
                            it?.isExpanded = true
                        }
                        adapter.setList(items.toMutableList())
                    } else {
                        items.forEach {
                            it?.showMore = true
                            it?.isExpanded = true
                        }
                        adapter.addData(items.toMutableList())
                    }
                    // With pageSize 10, a page of 10 items calls loadMoreComplete(), while a page of 7 calls
                    // loadMoreEnd(), the same call made for an empty page.
                    if (items.size == pageSize) {
                        adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }

            })
    }

    /**
     * func: 点赞/取消赞
     */
    fun changeItemLikeStatus(position : Int){
        EasyHttp.post(this)
            .api(
                ForumLikeApi().apply {
                    id = adapter.getItem(position).id.toString()
                })
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {

                override fun onHttpSuccess(result: HttpData<Any>) {
                    if (result.isSuccess) {
                        try {
                            // The item is updated locally: is_like 1 becomes 0 and
                            // forum_like_count stays as is; any other value sets is_like to 1 and
                            // adds one to forum_like_count, e.g. 5 becomes 6.
                            if (adapter.getItem(position).is_like==1){
                                adapter.getItem(position).is_like = 0
                            }else{
                                adapter.getItem(position).is_like = 1
                                adapter.getItem(position).forum_like_count += 1
                            }
                            // Redraws only that row, then re-requests the header so its totals
                            // match. Any exception in this block, such as a position past the
                            // end of the list, ends in the unknown-error toast.
                            adapter.notifyItemChanged(position)
                            getDetail()
                        } catch (e: Exception) {
                            toastWait(getString(R.string.toast_unknown_error))
                        }
                    } else {
                        toastWait(result?.message)
                    }
                }
            })
    }

    //获取详情
    fun getDetail() {
        EasyHttp.post(this)
            .api(
                ForumUserApi().apply {
                    setId(intent.getStringExtra("id"))
                })
            .request(object : HttpCallbackProxy<HttpData<ForumUserApi.Bean>>(this) {

                override fun onHttpSuccess(result: HttpData<ForumUserApi.Bean>) {
                    // Only a successful response touches the views; a failed one leaves the header
                    // as it was.
                    if (result.isSuccess) {
                        ImageLoader.load(
                            this@ForumUserActivity,
                            imgAvatar,
                            result.data?.head_image
                        )
                        tvName?.text = result?.data?.nickname
                        bar?.title = result?.data?.nickname
                        // The three counters show moment_count, forum_comment_count and
                        // forum_like_count in that order.
                        tvAttention?.text = result?.data?.moment_count.toString()
                        tvFans?.text = result?.data?.forum_comment_count.toString()
                        tvAi?.text = result.data?.forum_like_count.toString()
                        // is_follow 0 shows the follow button with the follow label; any other
                        // value, null included, hides it and sets the followed label.
                        if (result.data?.is_follow == 0) {
                            addUser?.visibility = View.VISIBLE
                            tvContent?.text = getString(R.string.forum_user_follow)
                        } else {
                            addUser?.visibility = View.GONE
                            tvContent?.text = getString(R.string.forum_user_followed)
                        }
                    }
                }
            })
    }

    //关注用户
    fun follow() {
        EasyHttp.post(this)
            .api(
                AiFollowAiApi().apply {
                    setAiId(intent.getStringExtra("id"))
                })
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    // A successful follow hides the button right away instead of waiting for
                    // getDetail, which then reloads the header.
                    if (result.isSuccess) {
                        toastSuccess(getString(R.string.role_details_add_succeed))
                        addUser?.visibility = View.GONE
                        tvContent?.text = getString(R.string.forum_user_followed)
                        getDetail()
                        // Besides refreshing this screen, posts the "change_square_by_id"
                        // key-value event with this id and calls StateHelper.changeFollow().
                        AppEvent.KeyValueEvent("change_square_by_id", intent.getStringExtra("id").orEmpty()).post()
                        StateHelper.changeFollow()
                    }
                }
            })
    }

    companion object {
        fun start(context: Context?, id: String) {
            // A null context returns without starting anything; the id stored under "id" is what
            // getList, getDetail and follow read back.
            if (context == null) return
            val intent = Intent(context, ForumUserActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }
    }
}
