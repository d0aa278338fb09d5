/*
 * Shows two RecordListFragment pages in a NestedViewPager, with TextViews above them acting as
 * tabs. Tab colour and current page stay in sync both ways. A click on tvLiuli or tvMember
 * recolours the tabs and moves the pager, and a swipe reaches onPageSelected, which recolours the
 * tabs. onDestroy detaches the adapter and the listener that initData attached.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import base.FragmentPageAdapter
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppFragment
import com.peldavex.ai.ui.fragment.RecordListFragment
import com.peldavex.widget.layout.NestedViewPager
import com.peldavex.ai.R

class RecordActivity : AppActivity(), ViewPager.OnPageChangeListener{

    private val tvAll : TextView ? by lazy { findViewById(R.id.tvAll) }
    private val tvLiuli : TextView ? by lazy { findViewById(R.id.tvLiuli) }
    private val tvMember : TextView ? by lazy { findViewById(R.id.tvMember) }

    private val vpPager : NestedViewPager ? by lazy { findViewById(R.id.vpPager) }
    /**
     * Page order is fixed in initData: index 0 is the liuli record and index 1 is the member
     * record, matching the positions in setSelectLayout.
     */
    private var pagerAdapter : FragmentPageAdapter<AppFragment<*>>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_record
    }

    override fun initData() {
        pagerAdapter = FragmentPageAdapter(this)
        // The same string is passed to the fragment and used as the page title.
        pagerAdapter?.addFragment(RecordListFragment.newInstance(getString(R.string.liuli_record)),getString(R.string.liuli_record))
        pagerAdapter?.addFragment(RecordListFragment.newInstance(getString(R.string.member_record)),getString(R.string.member_record))
        vpPager?.adapter = pagerAdapter
        vpPager?.addOnPageChangeListener(this)
    }

    override fun initView() {
        setOnClickListener(tvAll , tvLiuli ,tvMember)
    }

    override fun onClick(view: View) {
        if ( view.id == R.id.tvLiuli ) {
            setSelectLayout(0)
            vpPager?.currentItem = 0
        } else if ( view.id == R.id.tvMember ){
            setSelectLayout(1)
            vpPager?.currentItem = 1
        }
    }

    /**
     * Position 0 darkens tvLiuli and position 1 darkens tvMember. tvAll always stays grey, and any
     * other position leaves the colours as they were.
     */
    private fun setSelectLayout(position:Int){
        when(position){
            0 -> {
                tvAll?.setTextColor(getColor(R.color.cr_959698))
                tvLiuli?.setTextColor(getColor(R.color.cr_191a1c))
                tvMember?.setTextColor(getColor(R.color.cr_959698))
            }
            1 -> {
                tvAll?.setTextColor(getColor(R.color.cr_959698))
                tvLiuli?.setTextColor(getColor(R.color.cr_959698))
                tvMember?.setTextColor(getColor(R.color.cr_191a1c))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the adapter and listener means the pager keeps no reference to the fragments'
        // adapter or to this activity.
        vpPager?.adapter = null
        vpPager?.removeOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * When onClick moves the pager to a different page this also fires and repeats the same
     * colouring, so both paths end in the same state.
     */
    override fun onPageSelected(position: Int) {
        setSelectLayout(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            if (context == null) {
                return
            }
            val intent = Intent(context, RecordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
