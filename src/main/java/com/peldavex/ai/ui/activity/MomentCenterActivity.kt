package com.peldavex.ai.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.ContactItemBean
import com.peldavex.ai.common.activity.ImagePreviewActivity
import com.peldavex.ai.event.flow.FlowEventBus
import com.peldavex.ai.extendedfunction.formatUserName
import com.peldavex.ai.http.api.MomentDeleteCommentApi
import com.peldavex.ai.http.api.MomentDetailApi
import com.peldavex.ai.http.api.MomentLikeApi
import com.peldavex.ai.http.api.MomentSendCommentApi
import com.peldavex.ai.http.api.MomentsListApi
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.dialogFragment.DeleteCommentDialog
import com.peldavex.ai.ui.dialogFragment.SendCommentDialog
import com.peldavex.ai.util.EmptyViewFactory
import com.peldavex.ai.widget.StatusLayout
import com.peldavex.ai.widget.XCollapsingToolbarLayout
import com.peldavex.widget.view.ScaleImageView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import image.ImageLoader
import com.peldavex.ai.R
import adapter.MomentListAdapter
import popup.MomentPopup
import action.StatusLayoutHost

class MomentCenterActivity : AppActivity(), XCollapsingToolbarLayout.OnScrimsStateChangeListener,
    StatusLayoutHost {

    private val hlHint: StatusLayout? by lazy {
        findViewById(R.id.hlHint)
    }
    override fun getStatusLayout(): StatusLayout? = hlHint

    private val rlRefresh: SmartRefreshLayout? by lazy {
        findViewById(R.id.rlRefresh)
    }

    private val recyclerView: RecyclerView? by lazy {
        findViewById(R.id.recyclerView)
    }

    private val layoutNewMessage: ShapeConstraintLayout? by lazy {
        findViewById(R.id.layoutNewMessage)
    }

    private val tvUnReadNum: TextView? by lazy {
        findViewById(R.id.tvUnReadNum)
    }

    private val tbTitle: Toolbar? by lazy { findViewById(R.id.tbTitle) }
    private val ivAvatar: ImageView? by lazy {
        findViewById(R.id.ivAvatar)
    }
    private val topBg: ImageView? by lazy {
        findViewById(R.id.topBg)
    }

    private val otherAvatar: ImageView? by lazy {
        findViewById(R.id.otherAvatar)
    }

    private val tvName: ShapeTextView? by lazy {
        findViewById(R.id.tvName)
    }

    private val ctlBar: XCollapsingToolbarLayout? by lazy {
        findViewById(R.id.ctlBar)
    }

    private val imgInteract: ScaleImageView? by lazy {
        findViewById(R.id.imgInteract)
    }

    private val imgRole: ScaleImageView? by lazy {
        findViewById(R.id.imgRole)
    }

    private val imgPost: ScaleImageView? by lazy {
        findViewById(R.id.imgPost)
    }

    private val nestedScrollView: NestedScrollView? by lazy {
        findViewById(R.id.nestedScrollView)
    }

    internal lateinit var adapter: MomentListAdapter

    private var mBean: UserInfoApi.Bean? = null

    private var pageNum = 1
    private var pageSize = 10
    /** True while a page asked for at the bottom is under way. */
    private var pageLoading = false


    override fun getLayoutId(): Int = R.layout.activity_moment_center

    override fun initView() {
        ctlBar?.addOnScrimsStateChangeListener(this)
        ImmersionBar.setTitleBar(this, tbTitle)
        setOnClickListener(layoutNewMessage, ivAvatar)
        setOnClickListener(
            R.id.imgInteract, R.id.imgPost, R.id.imgRole, R.id.topBg,
        )
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = MomentListAdapter()
        recyclerView?.adapter = adapter
        recyclerView?.isNestedScrollingEnabled = false

        rlRefresh?.setOnRefreshListener {
            adapter.setNewData(mutableListOf())
            pageNum = 1
            getList()
        }

        nestedScrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val scrollView = v as NestedScrollView
            // One page at a time, and none after the last one.
            if (scrollY == scrollView.getChildAt(0).measuredHeight - scrollView.getMeasuredHeight()
                && !pageLoading && adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.End
            ) {
                pageLoading = true
                ++pageNum
                getList()
            }
        })

        adapter.loadMoreModule.setOnLoadMoreListener {
            // Paging is driven by the scroll listener above
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.imgMore) {
                val popup = MomentPopup(this, adapter.getItem(position).likeStatus)
                popup.setOnItemClickListener {
                    if (it == getString(R.string.adapter_praise)) {
                        changeItemLikeStatus(position, popup)
                    } else if (it == getString(R.string.adapter_liked)) {
                        Toaster.show(getString(R.string.toast_liked_error))
                    } else if (it == getString(R.string.adapter_comment)) {
                        SendCommentDialog
                            .newInstance()
                            .setOnSendListener { content ->
                                sendComment(adapter.getItem(position).id, 0, content, position)
                            }
                            .show(supportFragmentManager, "SendCommentDialog")
                    }
                }
                popup.show(view)
            } else {
                when (view.id) {
                    R.id.imgAvatar -> {
                        if (adapter.getItem(position).user.id.toString() == KvStore.getUserInfo()?.id) {
                            val privacy =
                                adapter.getItem(position).privacy
                            if (privacy == 1) {
                                MomentsMineActivity.start(this)
                            } else {
                                MomentFriendActivity.start(
                                    this,
                                    adapter.getItem(position).user
                                )
                            }
                        } else {
                            MomentFriendActivity.start(
                                this,
                                adapter.getItem(position).user
                            )
                        }
                    }


                    R.id.imgLayout -> {
                        ImagePreviewActivity.start(
                            this,
                            adapter.getItem(position).images.map {
                                it.url
                            }.toMutableList(),
                            0
                        )
                    }

                    R.id.img2 -> {
                        ImagePreviewActivity.start(
                            this,
                            adapter.getItem(position).images.map {
                                it.url
                            }.toMutableList(),
                            1
                        )
                    }

                    R.id.img3 -> {
                        ImagePreviewActivity.start(
                            this,
                            adapter.getItem(position).images.map {
                                it.url
                            }.toMutableList(),
                            2
                        )
                    }

                    R.id.img4 -> {
                        ImagePreviewActivity.start(
                            this,
                            adapter.getItem(position).images.map {
                                it.url
                            }.toMutableList(),
                            3
                        )
                    }

                }
            }
        }

        adapter.setOnCommentListener(object : MomentListAdapter.CommentActionListener {
            override fun onReply(momentId: Int, replyId: Int, replyTo: String, position: Int) {
                SendCommentDialog
                    .newInstance()
                    .setHint(getString(R.string.moment_chat_hint, replyTo))
                    .setOnSendListener { content ->
                        sendComment(momentId, replyId, content, position)
                    }
                    .show(supportFragmentManager, "SendCommentDialog")
            }

            override fun onDelete(
                commentId: Int,
                comment: String,
                isMine: Boolean,
                position: Int
            ) {
                DeleteCommentDialog
                    .newInstance()
                    .setComment(comment)
                    .setOwner(isMine)
                    .setOnConfirmListener {
                        deleteComment(commentId, position)
                    }
                    .show(supportFragmentManager, "DeleteCommentDialog")
            }

        })
    }

    override fun initData() {
        mBean = KvStore.getUserInfo()
        setUserViewData(mBean)
        getList()
        getUserInfo()
        getUnReadNumber()

        FlowEventBus.keyValue.collectOnAny(lifecycleScope,Lifecycle.State.CREATED) { event ->
            when (event.key) {
                "delete_moment_by_id" -> {
                    val position = adapter.data.indexOfFirst { it.id.toString() == event.value }
                    if (position >= 0 && position < adapter.data.size) {
                        adapter.data.removeAt(position)
                        adapter.notifyItemRemoved(position)
                    }
                }

                "change_moment_by_id" -> {
                    val position = adapter.data.indexOfFirst { it.id.toString() == event.value }
                    if (position != -1) {
                        getMomentDetail(position)
                    }
                }

                "change_mine_fragment" -> {
                    getUserInfo()
                }

                "change_square_by_id" -> {
                    getUserInfo()
                }

                "change_moment_list" -> {
                    adapter.setNewData(mutableListOf())
                    pageNum = 1
                    getList()
                }

                "send_moment" -> {
                    addNewItem(event.value)
                }
            }
        }
    }

    private fun addNewItem(id: String) {
        EasyHttp
            .post(this)
            .api(MomentDetailApi().setId(id))
            .request(object : HttpCallbackProxy<HttpData<MomentsListApi.MomentItem>>(this) {
                override fun onHttpSuccess(result: HttpData<MomentsListApi.MomentItem>) {
                    if (result.isSuccess) {
                        adapter.addData(0, result.data!!)
                        recyclerView?.scrollToPosition(0)
                    } else {
                        toastWait(result.message)
                    }
                }
            })
    }

    override fun onScrimsStateChange(layout: XCollapsingToolbarLayout?, shown: Boolean) {
        if (shown) {
            imgInteract?.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.common_text_color))
            imgRole?.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.common_text_color))
            imgPost?.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.common_text_color))
            statusBarConfig.statusBarDarkFont(true).init()
        } else {
            imgInteract?.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
            imgRole?.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
            imgPost?.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
            statusBarConfig.statusBarDarkFont(false).init()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.layoutNewMessage -> {
                layoutNewMessage?.visibility = View.GONE
                MomentInteractListActivity.start(this)
            }
            R.id.imgPost -> {
                MomentsPostActivity.start(this)
            }

            R.id.imgInteract -> {
                finish()
            }

            R.id.imgRole -> {
                MomentRoleListActivity.start(this)
            }

            R.id.ivAvatar -> {
                MomentsMineActivity.start(this)
            }
            R.id.topBg -> {
                MomentBGActivity.start(this)
            }
        }
    }

    fun getList() {
        val requestPage = pageNum
        EasyHttp
            .post(this)
            .api(MomentsListApi().setPage(pageNum).setPageSize(pageSize))
            .request(object : HttpCallbackProxy<HttpData<MomentsListApi.MomentsData>>(this) {

                override fun onHttpStart(api: IRequestApi) {
                    if (pageNum == 1) {
                        postDelayed({
                            showLoading(true)
                        }, 400)
                    }
                }

                override fun onHttpSuccess(result: HttpData<MomentsListApi.MomentsData>) {
                    // An answer for a page the list has moved on from (a refresh, the next page)
                    // is dropped.
                    if (requestPage != pageNum) return
                    showComplete()
                    if (!result.data?.list.isNullOrEmpty()) {
                        if (pageNum == 1) {
                            result.data?.list?.onEach {
                                it?.isExpanded = true
                                it?.isCommentShown = true
                            }
                            adapter.setNewData((result.data?.list ?: emptyList()).filterNotNull().toMutableList())
                        } else {
                            result.data?.list?.onEach {
                                it?.isExpanded = true
                                it?.isCommentShown = true
                            }
                            adapter.addData((result.data?.list ?: emptyList()).filterNotNull())
                        }

                        if (result.data?.list?.size != pageSize) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    } else {
                        if (pageNum == 1) {
                            adapter.setNewData(mutableListOf())
                            adapter.setEmptyView(
                                EmptyViewFactory.createEmptyView(
                                    this@MomentCenterActivity,
                                    R.drawable.no_detail_default_img,
                                    getString(R.string.moment_invite_title),
                                    getString(R.string.moment_invite_content)
                                ) {
                                    enterInviteActivity()
                                }
                            )
                        }
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                    result.data?.unReadData?.let {
                        if (it.count != 0) {
                            if (it.count > 99) {
                                it.count = 99
                            }
                            layoutNewMessage?.visibility = View.VISIBLE
                            tvUnReadNum?.text =
                                getString(R.string.moments_message_string, it.count)
                            ImageLoader.load(this@MomentCenterActivity, otherAvatar, it.avatar)
                        } else {
                            layoutNewMessage?.visibility = View.GONE
                        }
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    showError { getList() }
                }

                override fun onHttpEnd(api: IRequestApi) {
                    pageLoading = false
                    rlRefresh?.finishRefresh()
                    rlRefresh?.finishLoadMore()
                }
            })
    }

    fun getUnReadNumber() {
        EasyHttp
            .post(this)
            .api(MomentsListApi().setPage(1).setPageSize(1))
            .request(object : HttpCallbackProxy<HttpData<MomentsListApi.MomentsData>>(this) {
                override fun onHttpSuccess(result: HttpData<MomentsListApi.MomentsData>) {
                    result.data?.unReadData?.let {
                        if (it.count != 0) {
                            if (it.count > 99) {
                                it.count = 99
                            }
                            layoutNewMessage?.visibility = View.VISIBLE
                            tvUnReadNum?.text =
                                getString(R.string.moments_message_string, it.count)
                            ImageLoader.load(this@MomentCenterActivity, otherAvatar, it.avatar)
                        } else {
                            layoutNewMessage?.visibility = View.GONE
                        }
                    }
                }
            })
    }

    private fun getUserInfo() {
        EasyHttp
            .post(this)
            .api(UserInfoApi())
            .request(object : HttpCallbackProxy<HttpData<UserInfoApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<UserInfoApi.Bean>) {
                    if (result.isSuccess) {
                        mBean = result.data
                        AppCache.setUserLevel(result.data?.userLevel?.toInt() ?: 0)
                        KvStore.saveUserInfo(result.data)
                        setUserViewData(result.data)
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                }

                override fun onHttpStart(api: IRequestApi) {
                }

                override fun onHttpEnd(api: IRequestApi) {
                    rlRefresh?.finishRefresh()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun setUserViewData(bean: UserInfoApi.Bean?) {
        try {
            if (bean != null) {
                tvName?.text = formatUserName(bean.nickname, bean.code)
                ImageLoader.load(this, ivAvatar, bean.avatar)
                if (bean.background.isNullOrEmpty()) {
                    topBg?.setImageResource(R.mipmap.moments_bg_bg)
                } else {
                    ImageLoader.loadImageWithPlaceholder(
                        this,
                        topBg,
                        bean.background,
                        R.mipmap.moments_bg_bg
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getMomentDetail(pos: Int) {
        val id = adapter.getItem(pos).id
        EasyHttp
            .post(this)
            .api(
                MomentDetailApi().setId(id.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<MomentsListApi.MomentItem>>(this) {
                override fun onHttpSuccess(result: HttpData<MomentsListApi.MomentItem>) {
                    // The moment is found again by its id: the list may have changed meanwhile.
                    val index = adapter.data.indexOfFirst { it.id == id }
                    if (index < 0) return
                    if (result.isSuccess) {
                        result.data?.isExpanded = false
                        adapter.setData(index, result.data!!)
                    } else {
                        toastWait(result.message)
                    }
                }
            })
    }

    fun sendComment(momentId: Int, replyId: Int, content: String, position: Int) {
        EasyHttp
            .post(this)
            .api(
                MomentSendCommentApi().setMomentId(momentId)
                    .setParentId(replyId).setContent(content)
            )
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    if (result.isSuccess) {
                        try {
                            (supportFragmentManager.findFragmentByTag(
                                "SendCommentDialog"
                            ) as? SendCommentDialog)?.dismiss()
                            getMomentDetail(position)
                        } catch (e: Exception) {
                            toastWait(getString(R.string.toast_unknown_error))
                        }
                    } else {
                        toastWait(result.message)
                    }
                }
            })
    }

    fun deleteComment(commentId: Int, position: Int) {
        EasyHttp
            .post(this)
            .api(MomentDeleteCommentApi().setId(commentId))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    if (result.isSuccess) {
                        try {
                            (supportFragmentManager.findFragmentByTag(
                                "DeleteCommentDialog"
                            ) as? DeleteCommentDialog)?.dismiss()
                            getMomentDetail(position)
                        } catch (e: Exception) {
                            toastWait(getString(R.string.toast_unknown_error))
                        }
                    } else {
                        toastWait(result.message)
                    }
                }
            })
    }

    fun changeItemLikeStatus(pos: Int, popup: MomentPopup) {
        EasyHttp
            .post(this)
            .api(MomentLikeApi().setId(adapter.getItem(pos).id.toString()))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    if (result.isSuccess) {
                        try {
                            if (adapter.getItem(pos).likeStatus == 1) {
                                adapter.getItem(pos).likeStatus = 0
                            } else {
                                adapter.getItem(pos).likeStatus = 1
                            }
                            adapter.notifyItemChanged(pos)
                            popup.setLikeStatus(
                                adapter.getItem(pos).likeStatus
                            )
                            getMomentDetail(pos)
                        } catch (e: Exception) {
                            toastWait(getString(R.string.toast_unknown_error))
                        }
                    } else {
                        toastWait(result.message)
                    }
                }
            })
    }

    private fun enterInviteActivity() {
        ContactsSelectActivity.start(
            this,
            getString(R.string.moment_add_friends),
            Int.MAX_VALUE,
            2,
            object : ContactsSelectActivity.OnContactsSelectListener {
                override fun onSelected(data: List<ContactItemBean>) {
                    adapter.setNewData(mutableListOf())
                    pageNum = 1
                    getList()
                }
            }
        )
    }

    companion object {
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            val starter = Intent(context, MomentCenterActivity::class.java)
            context.startActivity(starter)
        }
    }
}
