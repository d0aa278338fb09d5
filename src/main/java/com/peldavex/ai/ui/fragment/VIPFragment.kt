/*
 * Shows the membership purchase screen with three packages, taken from the response by index: 0
 * for pro, 1 for ultra and 2 for experience. getDetail runs on every resume, pull-to-refresh and
 * error retry, and stores the response in mBean. It then calls whichever of getPro, getUltra or
 * getExperience matches the current status. Those calls refill the remark list, the price grid and
 * the price labels. The status field is shared by the tab clicks, price taps, the commit buttons
 * and the pay-success handler, so they all act on the package last chosen. Each successful fetch
 * restarts a one-second countdown of the three package times, which is cancelled on destroy.
 */
package com.peldavex.ai.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.TitleBarFragment
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.MemberPayApi
import com.peldavex.ai.http.api.MemberPayApi.Bean
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.dialog.PayDialog
import com.peldavex.ai.ui.dialogFragment.ExperienceSuccessDialog
import com.peldavex.ai.ui.dialogFragment.ProSuccessDialog
import com.peldavex.ai.ui.dialogFragment.UltraSuccessDialog
import com.peldavex.ai.util.TimeUtils
import com.peldavex.ai.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.peldavex.ai.R
import adapter.PriceAdapter
import adapter.RemarkAdapter
import action.StatusLayoutHost
import base.BaseDialog

/**
 * Implements StatusLayoutHost so showLoading, showComplete and showError from the host act on
 * hlHint.
 */
class VIPFragment : TitleBarFragment<AppActivity>(), StatusLayoutHost {

    private val hlHint by lazy { findViewById<StatusLayout>(R.id.hlHint) }
    private val rlRefresh by lazy { findViewById<SmartRefreshLayout>(R.id.rlRefresh) }
    private val tvPro by lazy { findViewById<TextView>(R.id.tvPro) }
    private val tvUltra by lazy { findViewById<TextView>(R.id.tvUltra) }
    private val imgTop by lazy { findViewById<AppCompatImageView>(R.id.imgTop) }
    private val tvPayPrice by lazy { findViewById<TextView>(R.id.tvPayPrice) }
    private val experiencePrice by lazy { findViewById<TextView>(R.id.experiencePrice) }
    private val tvUltraTime by lazy { findViewById<TextView>(R.id.tvUltraTime) }
    private val tvProTime by lazy { findViewById<TextView>(R.id.tvProTime) }
    private val tvExperienceTime by lazy { findViewById<TextView>(R.id.tvExperienceTime) }
    private val tvExperience by lazy { findViewById<ShapeTextView>(R.id.tvExperience) }
    private val btnCommit by lazy { findViewById<ShapeConstraintLayout>(R.id.btnCommit) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val recyclerViewPrice by lazy { findViewById<RecyclerView>(R.id.recyclerViewPrice) }
    private val layoutCommit by lazy { findViewById<ShapeConstraintLayout>(R.id.layoutCommit) }
    private val linear1 by lazy { findViewById<ShapeLinearLayout>(R.id.linear1) }
    override fun getStatusLayout() = hlHint

    override fun getLayoutId() = R.layout.fragment_v_i_p

    // Package currently shown: "pro", "ultra" or "experience"
    private var status = "ultra"
    private lateinit var adapter: RemarkAdapter
    private lateinit var adapterPrice: PriceAdapter
    /**
     * Selected price index in the pro grid, kept apart from the ultra one so switching tabs
     * restores each tab's own choice.
     */
    private var selectPosition = 0
    private var selectPositionUltra = 0
    /**
     * Last response, indexed like a list; null until the first successful fetch, so every read
     * goes through getOrNull and falls back to "0.00" or 0.
     */
    private var mBean: Bean? = null
    /**
     * The three remaining times are reset from each response and decremented by one per timer
     * tick, never below zero.
     */
    private var proTime: Long = 0
    private var ultraTime: Long = 0
    private var experienceTime: Long = 0
    /**
     * Handle of the running countdown coroutine; startTimer cancels any previous one before
     * launching, so only one loop updates the labels.
     */
    private var timerJob: kotlinx.coroutines.Job? = null

    override fun initView() {
        setOnClickListener(
            R.id.tvPro,
            R.id.tvUltra,
            R.id.btnCommit,
            R.id.tvExperience,
            R.id.layoutCommit
        )
        recyclerView?.setLayoutManager(
            LinearLayoutManager(context).also { it.orientation = LinearLayoutManager.VERTICAL }
        )
        adapter = RemarkAdapter()
        recyclerView?.adapter = adapter
        // Price options are laid out three per row.
        recyclerViewPrice?.setLayoutManager(GridLayoutManager(nonNullContext, 3))
        adapterPrice = PriceAdapter()
        recyclerViewPrice?.adapter = adapterPrice
        // A tap stores the position for the current package and shows that entry's price; any
        // status other than "pro" writes the ultra selection. For example, position 2 in pro reads
        // mBean[0].priceList[2]; if that list has only two entries, getOrNull yields null and the
        // label shows "0.00".
        adapterPrice.setOnItemClickListener { adapter, view, position ->
            if (status == "pro") {
                selectPosition = position
                adapterPrice.setSelectedPosition(selectPosition)
                tvPayPrice?.text =
                    mBean?.getOrNull(0)?.priceList?.getOrNull(selectPosition)?.price
                        ?: "0.00"
            } else {
                selectPositionUltra = position
                adapterPrice.setSelectedPosition(selectPositionUltra)
                tvPayPrice?.text =
                    mBean?.getOrNull(1)?.priceList?.getOrNull(selectPositionUltra)
                        ?.price ?: "0.00"
            }
        }
        // Pull-to-refresh refetches; onHttpEnd finishes the refresh animation whether the request
        // succeeded or failed.
        rlRefresh?.setOnRefreshListener {
            getDetail()
        }

    }

    override fun initData() {
        // Highlights the ultra tab to match the default status; its content is filled once
        // getDetail returns.
        chooseItem(1)
    }

    /**
     * Tab clicks switch the highlight, repaint content from the cached mBean without refetching,
     * and swap the list background; only the experience tab hides the price grid.
     */
    override fun onClick(view: View) {
        when (view.id) {
            (R.id.tvPro) -> {
                chooseItem(0)
                getPro(mBean)
                recyclerView?.setBackgroundResource(R.drawable.vip_recycler_bg)
                recyclerViewPrice?.visibility = View.VISIBLE
            }

            (R.id.tvUltra) -> {
                chooseItem(1)
                getUltra(mBean)
                recyclerView?.setBackgroundResource(R.drawable.vip_recycler_press_bg)
                recyclerViewPrice?.visibility = View.VISIBLE
            }

            (R.id.tvExperience) -> {
                chooseItem(2)
                getExperience(mBean)
                recyclerView?.setBackgroundResource(R.drawable.vip_recycler_bg)
                recyclerViewPrice?.visibility = View.GONE
            }

            (R.id.btnCommit) -> {
                // btnCommit is visible only on the pro and ultra tabs (see chooseItem); each
                // charges the entry selected in its own grid, with payType 1.
                if (status == "pro") {
                    val price =
                        mBean?.getOrNull(0)?.priceList?.getOrNull(selectPosition)
                            ?.price ?: "0.00"
                    val priceId =
                        mBean?.getOrNull(0)?.priceList?.getOrNull(selectPosition)
                            ?.id ?: 0
                    payDialog(price, priceId, 1)
                } else if (status == "ultra") {
                    val price =
                        mBean?.getOrNull(1)?.priceList?.getOrNull(selectPositionUltra)
                            ?.price ?: "0.00"
                    val priceId =
                        mBean?.getOrNull(1)?.priceList
                            ?.getOrNull(selectPositionUltra)
                            ?.id ?: 0
                    payDialog(price, priceId, 1)
                }

            }

            (R.id.layoutCommit) -> {
                // The experience package always charges its first price entry, with payType 2.
                val price =
                    mBean?.getOrNull(2)?.priceList?.getOrNull(0)
                        ?.price ?: "0.00"
                val priceId =
                    mBean?.getOrNull(2)?.priceList?.getOrNull(0)
                        ?.id ?: 0
                payDialog(price, priceId, 2)
            }
        }
    }

    /**
     * Exactly one tab gets the pressed background and the other two are reset to transparent with
     * white text. Item 2 swaps the shared btnCommit for layoutCommit.
     */
    private fun chooseItem(item: Int) {
        if (item == 0) {
            tvPro?.setBackgroundResource(R.drawable.menber_press)
            context?.let {
                tvPro?.setTextColor(ContextCompat.getColor(it, R.color.cr_F8CF94))
            }
        } else {
            context?.let { tvPro?.setBackgroundColor(ContextCompat.getColor(it, android.R.color.transparent)) }
            context?.let { tvPro?.setTextColor(ContextCompat.getColor(it, R.color.white)) }
        }

        if (item == 1) {
            tvUltra?.setBackgroundResource(R.drawable.menber_press)
            context?.let {
                tvUltra?.setTextColor(ContextCompat.getColor(it, R.color.cr_ff66b0))
            }
        } else {
            context?.let { tvUltra?.setBackgroundColor(ContextCompat.getColor(it, android.R.color.transparent)) }
            context?.let { tvUltra?.setTextColor(ContextCompat.getColor(it, R.color.white)) }
        }

        if (item == 2) {
            tvExperience?.setBackgroundResource(R.drawable.menber_press)
        } else {
            context?.let { tvExperience?.setBackgroundColor(ContextCompat.getColor(it, android.R.color.transparent)) }
            context?.let { tvExperience?.setTextColor(ContextCompat.getColor(it, R.color.white)) }
        }

        // Items 0 and 1 show btnCommit; any other value shows layoutCommit instead.
        if (item == 0 || item == 1) {
            btnCommit?.visibility = View.VISIBLE
            layoutCommit?.visibility = View.GONE
        } else {
            btnCommit?.visibility = View.GONE
            layoutCommit?.visibility = View.VISIBLE
        }
    }

    /**
     * Sets status before filling views, so later refreshes and pay success treat the screen as the
     * experience package; the price grid keeps its last contents but is hidden by the click
     * handler.
     */
    fun getExperience(bean: Bean?) {
        status = "experience"
        adapter.setList(bean?.getOrNull(2)?.remarkList ?: emptyList())
        // The label shows the first price of package 2, the one pay charges, formatted through tv_money_string.
        experiencePrice?.text =
            getString(
                R.string.tv_money_string,
                bean?.getOrNull(2)?.priceList?.firstOrNull()?.price ?: "0.00"
            )
        imgTop?.setImageResource(R.mipmap.card_bg)
    }

    /**
     * Reads package 0 and restores selectPosition in both the label and the grid highlight; called
     * from the tab click with cached data and from a fetch with fresh data.
     */
    fun getPro(bean: Bean?) {
        status = "pro"
        adapter.setList(bean?.getOrNull(0)?.remarkList ?: emptyList())
        tvPayPrice?.text = bean?.getOrNull(0)?.priceList?.getOrNull(selectPosition)?.price
            ?: "0.00"
        imgTop?.setImageResource(R.mipmap.vip_bg)
        adapterPrice.setList(
            bean?.getOrNull(0)?.priceList
        )
        // Selection is set after setList so the highlight applies to the new rows.
        adapterPrice.setSelectedPosition(selectPosition)
    }

    /**
     * Same as getPro but for package 1 and selectPositionUltra.
     */
    fun getUltra(bean: Bean?) {
        status = "ultra"
        adapter.setList(bean?.getOrNull(1)?.remarkList ?: emptyList())
        tvPayPrice?.text =
            bean?.getOrNull(1)?.priceList?.getOrNull(selectPositionUltra)
                ?.price ?: "0.00"
        imgTop?.setImageResource(R.mipmap.vip_bg)
        adapterPrice.setList(
            bean?.getOrNull(1)?.priceList
        )
        adapterPrice.setSelectedPosition(selectPositionUltra)
    }

    /**
     * Single entry point for loading data; callers are onResume, pull-to-refresh,
     * RetryClickListener and pay success.
     */
    fun getDetail() {
        EasyHttp.post(this).api(MemberPayApi()).request(object : HttpCallbackProxy<HttpData<Bean>>(this){
            override fun onHttpStart(api: IRequestApi) {
                // The loading view is posted 400 ms after the request starts.
                postDelayed({
                    showLoading(true)
                }, 400)
            }

            override fun onHttpSuccess(result: HttpData<Bean>) {
                showComplete()
                // mBean is replaced even by an empty response, but the early return below then
                // leaves the times, the timer and the visible lists as they were.
                mBean = result.data
                linear1?.visibility = View.VISIBLE
                if (result.data.isNullOrEmpty()) return
                proTime = result.data.getOrNull(0)?.time ?: 0
                ultraTime = result.data.getOrNull(1)?.time ?: 0
                experienceTime = result.data.getOrNull(2)?.time ?: 0
                // Restarting here resets the countdown to the server's values on every fetch,
                // including each onResume.
                startTimer()
                // Repaints whichever package was shown before the fetch, so a refresh keeps the
                // user on the same tab.
                when (status) {
                    "ultra" -> getUltra(result.data)
                    "pro" -> getPro(result.data)
                    "experience" -> getExperience(result.data)
                }
            }

            override fun onHttpFail(throwable: Throwable) {
                // The error view's retry shows loading and calls getDetail again.
                showError(RetryClickListener(this@VIPFragment))
            }

            override fun onHttpEnd(api: IRequestApi) {
                rlRefresh?.finishRefresh()
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown loop when the fragment is destroyed.
        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so returning to the screen refreshes prices and restarts the
        // countdown.
        getDetail()
    }

    /**
     * priceId is put into the dialog as text; callers pass 0 when the entry is missing.
     */
    private fun payDialog(price: String, priceId: Int?, payType: Int) {
        PayDialog.Builder(requireContext())
            .setPrice(price)
            .setPriceId("$priceId")
            .setPayType(payType)
            .setListener(object : PayDialog.OnPayListener {
                // After payment the fragment broadcasts two key events, refetches its data and
                // opens the success dialog that matches the status at that moment.
                override fun onPaySuccess(dialog: BaseDialog?) {
                    AppEvent.KeyValueEvent("change_mine_fragment", "").post()
                    AppEvent.KeyValueEvent("member_pay_success", "").post()
                    getDetail()
                    // Any other status shows no success dialog.
                    when (status) {
                        "ultra" -> UltraSuccessDialog.newInstance().show(childFragmentManager, "UltraSuccessDialog")
                        "pro" -> ProSuccessDialog.newInstance().show(childFragmentManager, "ProSuccessDialog")
                        "experience" -> ExperienceSuccessDialog.newInstance().show(childFragmentManager, "ExperienceSuccessDialog")
                        else -> {}
                    }
                }
            })
            .show()
    }

    // Counts all remaining times down once per second and refreshes their labels
    private fun startTimer() {
        // Cancels any earlier loop first, so repeated fetches never run two countdowns at once.
        stopTimer()
        timerJob = lifecycleScope.launch {
            while (isActive) {
                // Decrements happen before the first display, so a fetched time of 3600 is first
                // shown as 3599. Each counter stops at 0 while the loop keeps running.
                if (ultraTime > 0) ultraTime--
                if (proTime > 0) proTime--
                if (experienceTime > 0) experienceTime--
                tvUltraTime?.text = TimeUtils.formatCountdown(ultraTime,R.string.vip_time_out,R.string.vip_time_Limit)
                tvProTime?.text = TimeUtils.formatCountdown(proTime,R.string.vip_time_out,R.string.vip_time_Limit)
                tvExperienceTime?.text = TimeUtils.formatCountdown(experienceTime,R.string.vip_time_out,R.string.vip_time_Limit)
                // The loop runs in lifecycleScope, so cancelling the job or ending the lifecycle
                // ends it at this suspension point.
                delay(1000)
            }
        }
    }

    /**
     * Safe to call when no timer exists; clearing the field marks that none is running.
     */
    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }
}
