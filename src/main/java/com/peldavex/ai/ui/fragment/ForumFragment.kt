/*
 * Loads forum categories from ForumCateApi and builds one ForumItemFragment page and one tab per
 * category, keeping a NestedViewPager and a RecyclerView tab strip in step. initView must create both
 * adapters before initData sends the request. The success callback fills the adapters through
 * nullable references and only then attaches them to the views. Tapping a tab moves the pager, and
 * a page change selects and centers the matching tab. onDestroy detaches the adapter and both
 * listeners.
 */
package com.peldavex.ai.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppFragment
import com.peldavex.ai.app.TitleBarFragment
import com.peldavex.ai.http.api.ForumCateApi
import com.peldavex.ai.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import androidx.viewpager.widget.ViewPager
import com.peldavex.widget.layout.NestedViewPager
import adapter.TabAdapter
import base.FragmentPageAdapter
import com.peldavex.ai.R

class ForumFragment : TitleBarFragment<AppActivity>(),
    TabAdapter.Listener,
    ViewPager.OnPageChangeListener{

    private val viewPager: NestedViewPager? by lazy { findViewById(R.id.vpPager) }
    private val tabView: RecyclerView? by lazy { findViewById(R.id.rvTab) }

    companion object {
        private const val TYPE: String = "type"

        /**
         * A null type is stored as a null string under the TYPE key.
         */
        fun newInstance(type: String? = null): ForumFragment {
            val forumFragment = ForumFragment()
            val args = Bundle()
            args.putString(TYPE, type)
            forumFragment.arguments = args
            return forumFragment
        }
    }

    private fun getCategories() {
        EasyHttp.post(this)
            .api(ForumCateApi())
            .request(object : HttpCallbackProxy<HttpData<ForumCateApi.Beans>>(this) {

                override fun onHttpStart(api: IRequestApi) {
                }

                override fun onHttpSuccess(result: HttpData<ForumCateApi.Beans>) {
                    super.onHttpSuccess(result)
                    // Each category's tags string is both the page title and the tab label, and it
                    // is passed to the child fragment together with getString(TYPE).
                    result.data?.data_list?.let {
                        // With a missing or empty list, neither adapter is attached, so the pager
                        // and the tab strip stay empty.
                        if (it.isNotEmpty()) {
                            it.forEach {
                                pagerAdapter?.addFragment(
                                    ForumItemFragment.newInstance(
                                        getString(
                                            TYPE
                                        ), it.tags
                                    ), it.tags
                                )
                                tabAdapter?.addTab(it.tags)
                            }
                            // The adapters are attached only after every page and tab has been
                            // added, so both views first bind with the full list.
                            viewPager?.adapter = pagerAdapter
                            tabView?.adapter = tabAdapter
                        }
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_forum
    }

    override fun initData() {
        getCategories()
    }

    private var pagerAdapter: FragmentPageAdapter<AppFragment<*>>? = null
    private var tabAdapter: TabAdapter? = null

    override fun initView() {
        pagerAdapter = FragmentPageAdapter(this)
        viewPager?.addOnPageChangeListener(this)
        // attachActivity!! throws if the fragment has no attached activity when initView runs.
        tabAdapter = TabAdapter(attachActivity!!, 8, false).also { it.setListener(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the adapter and listeners here keeps the pager and the tab adapter from
        // calling back into a destroyed fragment.
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter?.setListener(null)
    }

    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        viewPager?.currentItem = position
        return true
    }

    override fun onTabSelectedRepeat(recyclerView: RecyclerView?, position: Int) {
        super.onTabSelectedRepeat(recyclerView, position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        tabAdapter?.selectTab(position)
        tabView?.smoothScrollToPosition(position)
        // The 200 ms delay gives smoothScrollToPosition time to lay out the tab. If
        // findViewByPosition still returns null, the tab is not centered.
        tabView?.postDelayed(
            {
                // 将选中的标签滚动到居中位置
                tabView?.layoutManager
                    ?.findViewByPosition(position)
                    ?.let {
                        // Scrolls by the tab's center minus half the strip width. For a tab at
                        // left 300 and width 100 in a 600-wide strip, this gives 300 - 300 + 50 =
                        // 50, which moves the tab's center from 350 to 300.
                        tabView?.smoothScrollBy(
                            (it.left - (tabView?.width ?: 0) / 2 + it.width / 2),
                            0
                        )
                    }
            },
            200
        )
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
