/*
 * Shows a membership purchase screen built from one server response, read as a list where entry 0
 * drives the pro tab, entry 1 the ultra tab and entry 2 the experience tab. initData highlights
 * the ultra tab and calls getDetail. A successful load caches the response in mBean, resets the
 * three countdowns, restarts the ticking timer and renders the tab named by status. Tab clicks
 * re-render from the cached mBean without a new request. The commit buttons read the chosen price
 * and id from mBean and open PayDialog, whose success reloads the data and shows a dialog matching
 * status.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialog
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.MemberPayApi
import com.peldavex.ai.http.model.HttpData
import runtime.AppRuntime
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import adapter.PriceAdapter
import adapter.RemarkAdapter
import action.StatusLayoutHost

class MemberActivity : AppActivity(), StatusLayoutHost {
    companion object {
        /**
         * A null context makes this a no-op; otherwise the screen is started with a plain intent
         * carrying no extras.
         */
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, MemberActivity::class.java)
            context.startActivity(intent)
        }
    }


    private val hlHint by lazy { findViewById<StatusLayout>(R.id.hlHint)}
    private val rlRefresh by lazy { findViewById<SmartRefreshLayout>(R.id.rlRefresh)}
    private val tvPro by lazy { findViewById<TextView>(R.id.tvPro)}
    private val tvUltra by lazy { findViewById<TextView>(R.id.tvUltra)}
    private val imgTop by lazy { findViewById<AppCompatImageView>(R.id.imgTop)}
    private val tvPayPrice by lazy { findViewById<TextView>(R.id.tvPayPrice)}
    private val experiencePrice by lazy { findViewById<TextView>(R.id.experiencePrice)}
    private val tvUltraTime by lazy { findViewById<TextView>(R.id.tvUltraTime)}
    private val tvProTime by lazy { findViewById<TextView>(R.id.tvProTime)}
    private val tvExperienceTime by lazy { findViewById<TextView>(R.id.tvExperienceTime)}
    private val tvExperience by lazy { findViewById<ShapeTextView>(R.id.tvExperience)}
    private val btnCommit by lazy { findViewById<ShapeConstraintLayout>(R.id.btnCommit)}
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView)}
    private val recyclerViewPrice by lazy { findViewById<RecyclerView>(R.id.recyclerViewPrice)}
    private val layoutCommit by lazy { findViewById<ShapeConstraintLayout>(R.id.layoutCommit)}
    private val linear1 by lazy { findViewById<ShapeLinearLayout>(R.id.linear1)}

    /**
     * Stays null until the first successful load. Every read goes through getOrNull, so a missing
     * entry or price yields the "0.00" and id 0 fallbacks instead of an exception.
     */
    private var mBean: MemberPayApi.Bean? = null
    private lateinit var adapter: RemarkAdapter
    private lateinit var adapterPrice: PriceAdapter

    /**
     * Pro and ultra keep separate grid selections, so switching tabs restores each tab's last
     * choice. Both start at the first cell and are not reset when the data is reloaded.
     */
    private var selectPosition = 0
    private var selectPositionUltra = 0

    /**
     * Holds "ultra", "pro" or "experience". It picks the tab getDetail re-renders and the success
     * dialog shown after payment. It starts as "ultra" to match chooseItem(1) in initData.
     */
    private var status: String = "ultra"
    /**
     * Remaining counts per tab, taken from each entry's time field and lowered by one per tick in
     * startTimer.
     */
    private var proTime = 0L
    private var ultraTime = 0L
    private var experienceTime = 0L
    private var timerJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_member
    }

    override fun getStatusLayout(): StatusLayout? {
        return hlHint
    }

    override fun initView() {
        // Clicks on these five views are routed to onClick.
        setOnClickListener(R.id.tvPro,R.id.tvUltra,R.id.btnCommit,R.id.tvExperience,R.id.layoutCommit)
        //创建布局管理器  线性布局
        val recyclerViewVertical = LinearLayoutManager(this)
        recyclerViewVertical.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = recyclerViewVertical
        adapter = RemarkAdapter()
        recyclerView?.adapter = adapter

        //创建布局管理器  网格布局
        val recyclerViewPriceList = GridLayoutManager(this, 3)
        recyclerViewPrice?.layoutManager = recyclerViewPriceList
        adapterPrice = PriceAdapter()
        recyclerViewPrice?.adapter = adapterPrice
        // Only the current tab's index changes. Any status other than "pro" writes the ultra index
        // and reads entry 1. Example: tapping the third cell on the pro tab sets selectPosition to
        // 2 and shows entry 0's priceList[2] price, or "0.00" when that cell has no data.
        adapterPrice.setOnItemClickListener { recyclerView, itemView, position ->
            if (status == "pro") {
                selectPosition = position
                adapterPrice.setSelectedPosition(selectPosition)
                tvPayPrice?.text = mBean?.getOrNull(0)?.priceList?.getOrNull(selectPosition)?.price ?: "0.00"
            }else{
                selectPositionUltra = position
                adapterPrice.setSelectedPosition(selectPositionUltra)
                tvPayPrice?.text = mBean?.getOrNull(1)?.priceList?.getOrNull(selectPositionUltra)?.price ?: "0.00"
            }
        }

        //下拉刷新
        rlRefresh?.setOnRefreshListener {
            getDetail()
        }

    }
    /**
     * Position 0 is pro, 1 is ultra and 2 is experience. The chosen tab gets the pressed
     * background and the others are cleared. Pro and ultra pay through btnCommit, while experience
     * swaps in layoutCommit.
     */
    private fun chooseItem(position: Int){
        if(position == 0){
            tvPro?.setBackgroundResource(R.drawable.menber_press)
            tvPro?.setTextColor(getColor(R.color.cr_F8CF94))
        }else{
            tvPro?.setBackgroundColor(ContextCompat.getColor(AppRuntime.instance.context, android.R.color.transparent))
            tvPro?.setTextColor(getColor(R.color.white))
        }
        if(position == 1){
            tvUltra?.setBackgroundResource(R.drawable.menber_press)
            tvUltra?.setTextColor(getColor(R.color.cr_ff66b0))
        }else{
            tvUltra?.setBackgroundColor(ContextCompat.getColor(AppRuntime.instance.context, android.R.color.transparent))
            tvUltra?.setTextColor(getColor(R.color.white))
        }
        if(position == 2){
            tvExperience?.setBackgroundResource(R.drawable.menber_press)
        }else{
            tvExperience?.setBackgroundColor(ContextCompat.getColor(AppRuntime.instance.context, android.R.color.transparent))
            tvExperience?.setTextColor(getColor(R.color.white))
        }
        if(position == 0 || position == 1){
            btnCommit?.visibility = View.VISIBLE
            layoutCommit?.visibility = View.GONE
        }else{
            btnCommit?.visibility = View.GONE
            layoutCommit?.visibility = View.VISIBLE
        }
    }
    fun getDetail(){
        EasyHttp.post(this).api(MemberPayApi()).request(object  : HttpCallbackProxy<HttpData<MemberPayApi.Bean>>(this){
            override fun onHttpStart(api: IRequestApi) {
                // The loading state is posted 400 ms after the request starts instead of at once.
                postDelayed({
                    showLoading(true)
                }, 400)
            }

            override fun onHttpEnd(api: IRequestApi) {
                rlRefresh?.finishRefresh()
            }

            override fun onHttpFail(throwable: Throwable) {
                // The error state's retry goes through RetryListener, which shows loading and
                // calls getDetail again.
                showError(RetryListener(this@MemberActivity))
            }

            override fun onHttpSuccess(result: HttpData<MemberPayApi.Bean>) {
                showComplete()
                mBean = result.data
                // linear1 is made visible before the empty check. A null or empty result therefore
                // leaves the timers and tab content as they were.
                linear1?.visibility = View.VISIBLE
                if (result.data.isNullOrEmpty()){
                    return
                }
                // A missing entry counts as 0, which the formatter receives as an ended countdown.
                proTime = result.data?.getOrNull(0)?.time ?: 0L
                ultraTime = result.data?.getOrNull(1)?.time ?: 0L
                experienceTime = result.data?.getOrNull(2)?.time ?: 0L
                // startTimer cancels any earlier job first, so reloads never stack tickers.
                startTimer()
                // The selection indices are kept, so if the new price list is shorter the price
                // falls back to "0.00".
                when(status){
                    "ultra" -> getUltra(result.data)
                    "pro" -> getPro(result.data)
                    "experience" ->  getExperience(result.data)
                }
            }
        })
    }

    override fun initData() {
        chooseItem(1)
        getDetail()
    }
    /**
     * Each tick lowers every positive counter by one without going below zero, refreshes all three
     * labels, then waits 1000 ms, so the first update is immediate. Example: ultraTime 3 shows 2,
     * 1 and 0 on successive ticks and then stays at 0. The job lives in lifecycleScope.
     */
    private fun startTimer() {
        stopTimer()
        timerJob = lifecycleScope.launch {
            while (isActive) {
                if (ultraTime > 0){
                    ultraTime -=1L
                }
                if (proTime > 0){
                    proTime -=1L
                }
                if (experienceTime > 0){
                    experienceTime -=1L
                }
                tvUltraTime?.text = TimeUtils.formatCountdown(ultraTime, R.string.vip_time_out,R.string.vip_time_Limit)
                tvProTime?.text = TimeUtils.formatCountdown(proTime, R.string.vip_time_out,R.string.vip_time_Limit)
                tvExperienceTime?.text = TimeUtils.formatCountdown(experienceTime, R.string.vip_time_out,R.string.vip_time_Limit)
                delay(1000)

            }
        }
    }
    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels the ticker explicitly and clears the stored job.
        stopTimer()
    }
    /**
     * Renders entry 0 with its remarks, its price at selectPosition and the grid with that cell
     * selected.
     */
    fun getPro(bean: MemberPayApi.Bean?){
        status = "pro"
        adapter.setList(bean?.getOrNull(0)?.remarkList ?: emptyList())
        tvPayPrice?.text = bean?.getOrNull(0)?.priceList?.getOrNull(selectPosition)?.price ?: "0.00"
        imgTop?.setImageResource(R.mipmap.vip_bg)

        adapterPrice.setList(bean?.getOrNull(0)?.priceList)
        adapterPrice.setSelectedPosition(selectPosition)

    }
    /**
     * Same as getPro, but for entry 1 using selectPositionUltra.
     */
    fun getUltra(bean: MemberPayApi.Bean?){
        status = "ultra"
        adapter.setList(bean?.getOrNull(1)?.remarkList ?: emptyList())

        tvPayPrice?.text = bean?.getOrNull(1)?.priceList?.getOrNull(selectPositionUltra)?.price ?: "0.00"
        imgTop?.setImageResource(R.mipmap.vip_bg)

        adapterPrice.setList(bean?.getOrNull(1)?.priceList)
        adapterPrice.setSelectedPosition(selectPositionUltra)
    }
    /**
     * Shows only the first price of entry 2 through the tv_money_string format. The price grid is
     * left alone because onClick hides it for this tab.
     */
    fun getExperience(bean: MemberPayApi.Bean?){
        status = "experience"
        adapter.setList(bean?.getOrNull(2)?.remarkList ?: emptyList())
        experiencePrice?.text = getString(R.string.tv_money_string,  bean?.getOrNull(2)?.priceList?.firstOrNull()?.price ?: "0.00")
        imgTop?.setImageResource(R.mipmap.card_bg)
    }
    override fun onClick(view: View) {
        // Tab clicks render from the cached mBean. Before any load succeeds, a null mBean gives
        // empty lists and "0.00".
        when(view.id){
            R.id.tvPro -> {
                chooseItem(0)
                getPro(mBean)
                recyclerView?.setBackgroundResource(R.drawable.vip_recycler_bg)
                recyclerViewPrice?.visibility = View.VISIBLE
            }
            R.id.tvUltra -> {
                chooseItem(1)
                getUltra(mBean)
                recyclerView?.setBackgroundResource(R.drawable.vip_recycler_press_bg)
                recyclerViewPrice?.visibility = View.VISIBLE
            }
            R.id.tvExperience -> {
                chooseItem(2)
                getExperience(mBean)
                recyclerView?.setBackgroundResource(R.drawable.vip_recycler_bg)
                recyclerViewPrice?.visibility = View.GONE

            }
            R.id.btnCommit -> {
                // Pro and ultra both pass pay type 1, and experience pays through layoutCommit
                // with type 2. A missing price id falls back to 0.
                if (status == "pro"){
                    val id = mBean?.getOrNull(0)?.priceList?.getOrNull(selectPosition)?.id ?: 0
                    payDialog(mBean?.getOrNull(0)?.priceList?.getOrNull(selectPosition)?.price ?: "0.00",id,1)
                }else if (status == "ultra"){
                    val id = mBean?.getOrNull(1)?.priceList?.getOrNull(selectPositionUltra)?.id ?: 0
                    payDialog(mBean?.getOrNull(1)?.priceList?.getOrNull(selectPositionUltra)?.price ?: "0.00",id,1)
                }
            }
            R.id.layoutCommit -> {
                // The experience tab always pays for the first price of entry 2.
                val id = mBean?.getOrNull(2)?.priceList?.getOrNull(0)?.id ?: 0
                payDialog(mBean?.getOrNull(2)?.priceList?.getOrNull(0)?.price ?: "0.00",id,2)
            }
        }
    }

    /**
     * The id arrives as Int? and is sent as its string form. On success two events are posted, the
     * data is reloaded for fresh times and prices, and a success dialog is picked from status.
     */
    private fun payDialog(price: String,id: Int? ,menberType: Int) {
        PayDialog.Builder(this)
            .setPrice(price)
            .setPriceId(id.toString())
            .setPayType(menberType)
            .setListener(object : PayDialog.OnPayListener {
                override fun onPaySuccess(dialog: BaseDialog?) {
                    AppEvent.KeyValueEvent("change_mine_fragment", "").post()
                    AppEvent.KeyValueEvent("member_pay_success", "").post()
                    getDetail()
                    when(status){
                        "ultra" -> UltraSuccessDialog.newInstance().show(supportFragmentManager, "UltraSuccessDialog")
                        "pro" -> ProSuccessDialog.newInstance().show(supportFragmentManager, "ProSuccessDialog")
                        "experience" ->  ExperienceSuccessDialog.newInstance().show(supportFragmentManager, "ExperienceSuccessDialog")
                    }
                }
            })
            .show()
    }
}
