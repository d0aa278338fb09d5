/*
 * Shows a square screen: a banner carousel and two side images, filled from one banner request,
 * above a two-column grid of items loaded ten at a time. More pages are asked for when the
 * NestedScrollView reaches its bottom, not by the adapter's load-more callback. pageNum is the
 * state shared by the scroll listener, the pull-to-refresh listener and getList: each answer is
 * checked against it, so answers for a page the list has moved past are dropped. pageLoading keeps
 * to one page request at a time. Every banner tap goes through toBannerClick, which opens a screen
 * or fetches data for a dialog by jumpType. Carousel autoplay follows resume and pause.
 */
package com.peldavex.ai.ui.fragment

import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppFragment
import com.peldavex.ai.http.api.BannersApi
import com.peldavex.ai.http.api.DailyVipApi
import com.peldavex.ai.http.api.SignDateApi
import com.peldavex.ai.http.api.SquareListApi
import com.peldavex.ai.http.api.SquareListNewApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.activity.AiDetailsActivity
import com.peldavex.ai.common.activity.BrowserActivity
import com.peldavex.ai.ui.activity.InviteActivity
import com.peldavex.ai.ui.activity.InviteRuleActivity
import com.peldavex.ai.ui.dialogFragment.DailyVipDialog
import com.peldavex.ai.ui.dialogFragment.SignInDialog
import com.peldavex.ai.util.EmptyViewFactory
import com.peldavex.ai.widget.StatusLayout
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.CircleIndicator
import image.ImageLoader
import com.peldavex.ai.R
import adapter.SquareAdapter
import action.StatusLayoutHost

class SquareBannerFragment : AppFragment<AppActivity>(), StatusLayoutHost {

    /**
     * Handed to StatusLayoutHost through getStatusLayout, so this fragment's loading, complete and
     * error states are shown on this view.
     */
    private val hlHint: StatusLayout? by lazy { findViewById(R.id.hlHint) }
    private val rlRefresh: SmartRefreshLayout? by lazy { findViewById(R.id.rlRefresh) }
    private val banner: Banner<BannersApi.BeansItem, BannerImageAdapter<BannersApi.BeansItem>>? by lazy {
        findViewById(R.id.banner)
    }
    private val ivBannerImage: ImageView? by lazy { findViewById(R.id.ivBannerImage) }
    private val ivBannerImage2: ImageView? by lazy { findViewById(R.id.ivBannerImage2) }
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerView) }
    private val nestedScrollView: NestedScrollView? by lazy { findViewById(R.id.nestedScrollView) }

    /**
     * Null until a banner answer holds a type-3 item; toBannerClick ignores null, so a tap before
     * then does nothing.
     */
    private var bannerImage1: BannersApi.BeansItem? = null//左侧
    private var bannerImage2: BannersApi.BeansItem? = null//右侧

    /**
     * The page being asked for: 1 replaces the list, higher pages append. The scroll listener
     * raises it, refresh sets it back to 1, and getList compares answers against it.
     */
    private var pageNum = 1
    /**
     * A page with exactly this many items means more may follow; any fewer ends loading.
     */
    private var pageSize = 10
    /** True while a page asked for at the bottom is under way. */
    private var pageLoading = false
    /**
     * Set in initView; the scroll listener and getList's callbacks read it, so it must exist
     * before any list answer arrives.
     */
    private lateinit var adapter: SquareAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_square_banner
    }

    override fun getStatusLayout(): StatusLayout? {
        return hlHint
    }

    override fun initView() {
        rlRefresh?.setOnRefreshListener {
            getBanners()
            pageNum = 1
            getList()
        }
        val layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView?.layoutManager = layoutManager

        adapter = SquareAdapter()
        recyclerView?.adapter = adapter

        // Fires only when scrolled exactly to the end: with content 3000 px tall in an 1800 px
        // view, only scrollY 1200 passes.
        nestedScrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { view, _, scrollY, _, _ ->
            val v = view as NestedScrollView
            // 检查视图是否滚动到底部（顶部+已滚动高度=内容高度）
            // One page at a time, and none after the last one.
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight
                && !pageLoading && adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.End
            ) {
                // Set before the request so more scroll events at the bottom start no second page;
                // onHttpEnd clears it after success or failure.
                pageLoading = true
                // If this page fails, pageNum stays raised, so the error retry asks for this same
                // page again.
                pageNum++
                getList()
            }
        })
        //加载更多由上面的滚动监听处理
        adapter.loadMoreModule.setOnLoadMoreListener {
        }
        // pageNum goes back to 1 before getList reads it, so an older answer for a later page
        // still in flight no longer matches and is dropped.
        rlRefresh?.setOnRefreshListener {
            pageNum = 1
            getBanners()
            getList()
        }
        // The stored item is read at tap time, so the side images follow the latest banner answer.
        ivBannerImage?.setOnClickListener { toBannerClick(bannerImage1) }
        ivBannerImage2?.setOnClickListener { toBannerClick(bannerImage2) }
        //item点击监听
        adapter.setOnItemClickListener { _, _, position ->
            AiDetailsActivity.start(requireContext(), adapter.getItem(position).id)
        }

    }

    /**
     * Banners and the first list page are requested together; pageNum starts at 1.
     */
    override fun initData() {
        getBanners()
        getList()
    }


    /**
     * One request feeds three views, split by each item's type.
     */
    private fun getBanners() {
        EasyHttp.post(this)
            .api(BannersApi())
            .request(object : HttpCallbackProxy<HttpData<BannersApi.Beans>>(this) {
                //不转发请求开始回调
                override fun onHttpStart(api: IRequestApi) {
                }

                override fun onHttpSuccess(result: HttpData<BannersApi.Beans>) {
                    val bannerImages = result.data
                    // With no data, the earlier images, carousel and stored side items stay as
                    // they are.
                    if (bannerImages == null) return
                    //类型 1 banner图 3广场左侧图 7广场右侧图
                    val banners = bannerImages.filter { it.type == 1 }
                    val left = bannerImages.filter { it.type == 3 }////广场左侧图
                    val right = bannerImages.filter { it.type == 7 }//广场右侧图
                    // Only the first item of each side type is used; if there is none, the
                    // previous item and image are kept.
                    if (left.isNotEmpty()) {
                        bannerImage1 = left[0]
                        ImageLoader.loadRound(
                            this@SquareBannerFragment.context,
                            ivBannerImage,
                            left[0].imageUrl,
                            resources.getDimension(R.dimen.dp_8).toInt()
                        )
                    }
                    if (right.isNotEmpty()) {
                        bannerImage2 = right[0]
                        ImageLoader.loadRound(
                            this@SquareBannerFragment.context,
                            ivBannerImage2,
                            right[0].imageUrl,
                            resources.getDimension(R.dimen.dp_8).toInt()
                        )
                    }
                    //banner
                    banner?.run {
                        // Runs on every banner response, so each refresh sets a new adapter; the
                        // lifecycle observer is added with the first one only.
                        if (getAdapter() == null) addBannerLifecycleObserver(this@SquareBannerFragment)//添加生命周期观察者
                        setBannerRound(resources.getDimension(R.dimen.dp_8))
                        setIndicator(CircleIndicator(context))
                        // The carousel gets only the type-1 items; the Banner itself is passed so
                        // the adapter can load images with its context.
                        setAdapter(SquareBannerImageAdapter(banners, this))
                        // Carousel taps use the same jumpType dispatch as the two side images.
                        setOnBannerListener { data, position ->
                            toBannerClick(data)
                        }

                    }

                }
            })
    }

    /**
     * banner、活动点击跳转 跳转类型 1 banner详情页 2邀请界面 3签到 4邀请规则页面 5每日会员
     */
    private fun toBannerClick(data: BannersApi.BeansItem?) {
        // Null when the side image has had no item yet.
        if (data == null) return
        // A jumpType outside 1 to 5 does nothing; for 3 and 5 a dialog opens only after a further
        // request succeeds.
        when (data.jumpType) {
            1 -> {
                this.context?.let { BrowserActivity.start(it, data.url, data.title) }
            }

            2 -> {
                startActivity(InviteActivity::class.java)
            }

            3 -> {
                getSignData()
            }

            4 -> {
                InviteRuleActivity.start(context)
            }

            5 -> {
                getDailyInfo()
            }
        }

    }

    /**
     * On an unsuccessful answer nothing is shown. When data is null, both flags compare null with
     * 1 and come out false.
     */
    private fun getSignData() {
        EasyHttp.post(this)
            .api(SignDateApi())
            .request(object : HttpCallbackProxy<HttpData<SignDateApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<SignDateApi.Bean>) {
                    if (result.isSuccess) {
                        val signInDialog = SignInDialog.newInstance(
                            result.data?.able_sign == 1,
                            result.data?.is_member == 1,
                            result.data?.data
                        )
                        // Shown through childFragmentManager, so the dialog belongs to this
                        // fragment.
                        signInDialog.show(childFragmentManager, "SignInDialog")
                    }
                }
            })
    }

    /**
     * The dialog opens only for a successful answer with data whose status is 1; any other answer
     * is silent.
     */
    private fun getDailyInfo() {
        EasyHttp.post(this)
            .api(DailyVipApi())
            .request(object : HttpCallbackProxy<HttpData<DailyVipApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<DailyVipApi.Bean>) {
                    if (result.isSuccess) {
                        val data = result.data
                        if (data != null) {
                            if (data.status == 1) {
                                val dailyVipDialog = DailyVipDialog.create()
                                dailyVipDialog.setTitle(data.title)
                                dailyVipDialog.setContent(data.content)
                                dailyVipDialog.setImage(data.image)
                                dailyVipDialog.show(childFragmentManager, "")
                            }
                        }
                    }
                }
            })
    }

    //获取内容列表
    fun getList() {
        // Each call sends the current pageNum and pageSize, sorted by "top".
        val post = EasyHttp.post(this)
        val api = SquareListNewApi()
        // Records the page at send time. For example, while page 2 is in flight a refresh sets
        // pageNum to 1; the page 2 answer then fails the check and is dropped.
        val requestPage = pageNum
        api.pageNum = pageNum
        api.pageSize = pageSize
        api.sort = "top"
        post.api(api)
            .request(object : HttpCallbackProxy<HttpData<SquareListApi.Bean>>(this) {
                override fun onHttpStart(api: IRequestApi) {
                    // The loading state is asked for 400 ms after the start, not at once.
                    postDelayed({ showLoading(true) }, 400L)
                }

                override fun onHttpSuccess(result: HttpData<SquareListApi.Bean>) {
                    // An answer for a page the list has moved on from (a refresh, the next page)
                    // is dropped.
                    if (requestPage != pageNum) return
                    // Runs before the empty check, so an empty first page shows through the
                    // adapter's empty view and not through the status layout.
                    showComplete()
                    // Null or empty: page 1 clears the grid and shows the empty view; any page
                    // marks the end, which stops the scroll listener from asking again.
                    if (result.data?.data_list.isNullOrEmpty()) {
                        if (pageNum == 1) {
                            adapter.setList(arrayListOf())
                            adapter.setEmptyView(
                                EmptyViewFactory.createEmptyView(
                                    requireContext(),
                                    R.drawable.no_content_default_img,
                                    getString(R.string.adapter_empty_content)
                                )
                            )
                        }
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        // The first page replaces the grid, later pages append to it.
                        if (pageNum == 1)
                            adapter.setList(result.data?.data_list)
                        else
                            adapter.addData(result.data.data_list)
                        // 10 items means more may follow; 7 ends loading. If the last page holds
                        // exactly 10, one more request returns empty and then ends.
                        if (result.data?.data_list?.size == pageSize) {
                            adapter.loadMoreModule.loadMoreComplete()
                        } else//不足一页，没有更多数据
                            adapter.loadMoreModule.loadMoreEnd()
                    }
                }

                // The retry listener shows loading and calls getList with pageNum as it stands.
                override fun onHttpFail(throwable: Throwable) {
                    showError(ListRetryListener(this@SquareBannerFragment))
                }

                // Runs after both success and failure, and also for answers dropped as stale. It
                // frees the scroll listener for the next page and stops the pull-to-refresh
                // animation.
                override fun onHttpEnd(api: IRequestApi) {
                    pageLoading = false
                    rlRefresh?.finishRefresh()
                }
            })
    }


    /**
     * Carousel autoplay resumes with the activity.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        banner?.start()
    }

    /**
     * Autoplay restarts when the fragment comes back, not on its first showing.
     */
    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        if (!first) {
            banner?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Autoplay halts while the fragment is paused.
        banner?.stop()
    }

}
