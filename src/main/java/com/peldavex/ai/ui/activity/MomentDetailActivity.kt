/*
 * Shows one moment post in full and lets the viewer like it, comment on it, reply to comments,
 * delete comments and delete the post if they wrote it. Each user action sends one request through
 * EasyHttp. Each success path posts an AppEvent keyed by the moment id and then calls getDetail
 * again, so the screen is redrawn from the server's copy instead of being patched locally.
 * getDetail fills the shared momentBean and lays out the images, then showDetail fills the text,
 * like and comment sections from it. Click handlers read momentBean, so they depend on a
 * successful getDetail having run first.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.common.activity.ImagePreviewActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.MomentDeleteApi
import com.peldavex.ai.http.api.MomentDeleteCommentApi
import com.peldavex.ai.http.api.MomentDetailApi
import com.peldavex.ai.http.api.MomentLikeApi
import com.peldavex.ai.http.api.MomentSendCommentApi
import com.peldavex.ai.http.api.MomentsListApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.ui.dialog.MessageDialog
import com.peldavex.ai.ui.dialogFragment.DeleteCommentDialog
import com.peldavex.ai.ui.dialogFragment.SendCommentDialog
import com.peldavex.ai.util.BuyMessageDialogUtils
import com.peldavex.ai.util.TimeUtils
import com.peldavex.ai.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import base.BaseDialog
import image.ImageLoader
import com.peldavex.ai.R
import adapter.CommentAdapter
import adapter.ImageAdapter
import popup.MomentPopup
import action.StatusLayoutHost

/**
 * Acts as its own refresh listener and status-layout host, so pull-to-refresh and the loading,
 * error and empty states all route back into getDetail.
 */
class MomentDetailActivity : AppActivity(), OnRefreshListener, StatusLayoutHost {
    companion object {
        /**
         * Opens the screen for one moment, and a null context makes the call a no-op. The id
         * travels as the "momentId" extra, the same key initView reads back.
         */
        fun start(
            context: Context?, momentId: String
        ) {
            if (context == null) {
                return
            }

            val intent = Intent(context, MomentDetailActivity::class.java)
            intent.putExtra("momentId", momentId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
            return R.layout.activity_moment_detail
        }

    /**
     * Returned to the host through getStatusLayout, so the loading, complete and error states that
     * getDetail triggers are drawn in this view.
     */
    private val hlHint by lazy {
        findViewById<StatusLayout>(R.id.hlHint)
    }
    override fun getStatusLayout(): StatusLayout? {
            return hlHint
        }

    private val rlRefresh by lazy {
        findViewById<SmartRefreshLayout>(R.id.rlRefresh)
    }
    /**
     * The delete button and its icon are shown only when the moment's author id matches the stored
     * user id.
     */
    private val imgDelete by lazy {
        findViewById<View>(R.id.imgDelete)
    }
    private val space by lazy {
        findViewById<View>(R.id.space)
    }
    private val deleteIcon by lazy {
        findViewById<AppCompatImageView>(R.id.deleteIcon)
    }
    private val imgLike by lazy {
        findViewById<AppCompatImageView>(R.id.imgLike)
    }
    private val imgLimit by lazy {
        findViewById<AppCompatImageView>(R.id.imgLimit)
    }
    private val imgAvatar by lazy {
        findViewById<ImageView>(R.id.imgAvatar)
    }
    /**
     * Single-image slot, which carries the R.id.imgLayout id that onClick maps to preview position
     * 0.
     */
    private val img1 by lazy {
        findViewById<ImageView>(R.id.imgLayout)
    }
    private val img2 by lazy {
        findViewById<ImageView>(R.id.img2)
    }
    private val img3 by lazy {
        findViewById<ImageView>(R.id.img3)
    }
    private val img4 by lazy {
        findViewById<ImageView>(R.id.img4)
    }
    private val img5 by lazy {
        findViewById<ImageView>(R.id.img5)
    }
    private val img6 by lazy {
        findViewById<ImageView>(R.id.img6)
    }
    private val img7 by lazy {
        findViewById<ImageView>(R.id.img7)
    }
    /**
     * Labels over each fixed image slot. getDetail shows them only when the moment's sourceType is
     * 2 and hides them otherwise.
     */
    private val string1 by lazy {
        findViewById<TextView>(R.id.string1)
    }
    private val string2 by lazy {
        findViewById<TextView>(R.id.string2)
    }
    private val string3 by lazy {
        findViewById<TextView>(R.id.string3)
    }
    private val string4 by lazy {
        findViewById<TextView>(R.id.string4)
    }
    private val string5 by lazy {
        findViewById<TextView>(R.id.string5)
    }
    private val string6 by lazy {
        findViewById<TextView>(R.id.string6)
    }
    private val string7 by lazy {
        findViewById<TextView>(R.id.string7)
    }
    private val tvAi by lazy {
        findViewById<TextView>(R.id.tvAi)
    }
    private val tvName by lazy {
        findViewById<TextView>(R.id.tvName)
    }
    private val tvContent by lazy {
        findViewById<TextView>(R.id.tvContent)
    }
    private val tvLikeName by lazy {
        findViewById<TextView>(R.id.tvLikeName)
    }
    private val tvLikeNumber by lazy {
        findViewById<TextView>(R.id.tvLikeNumber)
    }
    private val tvExpand by lazy {
        findViewById<TextView>(R.id.tvExpand)
    }
    private val tvTime by lazy {
        findViewById<TextView>(R.id.tvTime)
    }
    private val tvLimit by lazy {
        findViewById<TextView>(R.id.tvLimit)
    }
    /**
     * Wrapper for the like row and the comment list. showDetail hides it only when there are no
     * likes and the comment list is present but empty.
     */
    private val layoutOther by lazy {
        findViewById<ShapeConstraintLayout>(R.id.layoutOther)
    }
    private val layoutLike by lazy {
        findViewById<ConstraintLayout>(R.id.layoutLike)
    }
    private val layoutTwo by lazy {
        findViewById<ConstraintLayout>(R.id.layoutTwo)
    }
    private val layoutFour by lazy {
        findViewById<ConstraintLayout>(R.id.layoutFour)
    }
    private val nullLayout by lazy {
        findViewById<ConstraintLayout>(R.id.nullLayout)
    }
    private val nestedScrollView by lazy {
        findViewById<NestedScrollView>(R.id.nestedScrollView)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)
    }
    private val imgRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.imgRecyclerView)
    }
    private val cardView by lazy {
        findViewById<CardView>(R.id.cardView)
    }
    private val etContent by lazy {
        findViewById<ShapeTextView>(R.id.etContent)
    }

    /**
     * Read from the intent in initView. Several requests parse it with toInt, which throws
     * NumberFormatException unless it holds decimal integer text, so the extra must be numeric for
     * commenting and deleting.
     */
    private lateinit var momentId: String
    /**
     * Set only by a successful getDetail response with non-null data. Reading it before then
     * throws UninitializedPropertyAccessException, so every click handler here assumes a loaded
     * moment.
     */
    private lateinit var momentBean: MomentsListApi.MomentItem

    private lateinit var adapterComment: CommentAdapter

    override fun initView() {
        // A missing extra becomes an empty string rather than null.
        momentId = intent.getStringExtra("momentId") ?: ""

        // imgDelete is registered by view and the rest by id, and all of them end up in onClick
        // below.
        setOnClickListener(
            imgDelete
        )

        setOnClickListener(
            R.id.imgMore, R.id.layoutSend, R.id.imgLayout, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7
        )

        rlRefresh?.setOnRefreshListener(this)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = linearLayoutManager
        adapterComment = CommentAdapter()
        recyclerView?.adapter = adapterComment
        // Nested scrolling is off so the list moves with the surrounding NestedScrollView instead
        // of scrolling on its own.
        recyclerView?.isNestedScrollingEnabled = false

        // Tapping a comment opens the reply composer, using the comment's id as parent and a hint
        // naming its author. Top-level comments (level 0) always qualify. Deeper ones qualify only
        // for replyType 1, 2 or 3, so a nested comment with replyType 4 does nothing.
        adapterComment.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MomentsListApi.Comment
            if (item.level == 0) {
                onInnerItemClick(
                    momentBean.id, item.commentId, getString(R.string.moment_chat_hint, item.user.nickname)
                )
            } else {
                if (item.replyType == 1) {
                    onInnerItemClick(
                        momentBean.id, item.commentId, getString(R.string.moment_chat_hint, item.user.nickname)
                    )
                } else if (item.replyType == 2) {
                    onInnerItemClick(
                        momentBean.id, item.commentId, getString(R.string.moment_chat_hint, item.user.nickname)
                    )
                } else if (item.replyType == 3) {
                    onInnerItemClick(
                        momentBean.id, item.commentId, getString(R.string.moment_chat_hint, item.user.nickname)
                    )
                }
            }
        }

        // A long press opens the delete dialog for any comment. isOwner is true only when the
        // comment's user id, as text, equals the stored user id, for example 42 and "42". With no
        // stored user the right side is null and isOwner is false.
        adapterComment.setOnItemLongClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as MomentsListApi.Comment
            if (data.user.id.toString() == KvStore.getUserInfo()?.id) {
                onInnerItemLongClick(data.commentId, data.content, true)
            } else {
                onInnerItemLongClick(data.commentId, data.content, false)
            }
            // Returning true consumes the long press, so the normal click listener does not also
            // fire.
            true
        }
    }

    override fun initData() {
        // Initial load. Pull-to-refresh, retries and every successful action call the same method.
        getDetail()
    }

    override fun onClick(view: View) {
        // Confirming this dialog is the only path to removeMoment, and cancelling does nothing.
        if (view.id == R.id.imgDelete) {
            MessageDialog.MessageDialogBuilder(
                this@MomentDetailActivity
            ).setTitle(getString(R.string.fragment_prompt)).setMessageText(getString(R.string.moment_detail_delete)).setMessage(getString(R.string.common_web_call_phone_reject)).setConfirmText(getString(R.string.confirm)).setListener(object : MessageDialog.MessageDialogListener {
                override fun onCancel(dialog: BaseDialog?) {
                }

                override fun onConfirm(dialog: BaseDialog?) {
                    removeMoment()
                }
            }).show()
        } else if (view.id == R.id.imgMore) {
            // The popup gets the current likeStatus so it can offer either praise or
            // already-liked. The chosen item's text is matched against string resources to pick
            // the action.
            val momentPopup = MomentPopup(this@MomentDetailActivity, momentBean.likeStatus)
            momentPopup.setOnItemClickListener { content ->
                if (content == getString(R.string.adapter_praise)) {
                    // The popup is passed along so its like state can be updated in place once the
                    // request succeeds.
                    changeItemLikeStatus(momentPopup)
                } else if (content == getString(R.string.adapter_liked)) {
                    Toaster.show(getString(R.string.toast_liked_error))
                } else if (content == getString(R.string.adapter_comment)) {
                    // Comments are blocked only when allowComment is 0, and any other value opens
                    // the composer.
                    if (momentBean.allowComment == 0) {
                        showBuyMessageDialog()
                    } else {
                        SendCommentDialog.newInstance()
                            .setOnSendListener(object : SendCommentDialog.Listener {
                                override fun onSend(content: String) {
                                    // Parent id 0 marks a comment on the moment itself rather than
                                    // a reply.
                                    sendComment(momentId.toInt(), 0, content)
                                }
                            })
                            .show(supportFragmentManager, "SendCommentDialog")
                    }
                }
            }
            momentPopup.show(view)
        } else if (view.id == R.id.layoutSend) {
            // Here only allowComment 1 opens the composer, and every other value shows the
            // purchase dialog.
            if (momentBean.allowComment == 1) {
                val dialogBuilder = SendCommentDialog.newInstance()
                dialogBuilder.setOnSendListener(object : SendCommentDialog.Listener {
                    override fun onSend(content: String) {
                        sendComment(momentId.toInt(), 0, content)
                    }
                })
                dialogBuilder.show(supportFragmentManager, "SendCommentDialog")
            } else {
                showBuyMessageDialog()
            }
        } else if (view.id == R.id.imgLayout || view.id == R.id.img2 || view.id == R.id.img4) {
            ImagePreviewActivity.start(this@MomentDetailActivity, momentBean.images.map { it.url }.toMutableList(), 0)
        } else if (view.id == R.id.img3 || view.id == R.id.img5) {
            ImagePreviewActivity.start(this@MomentDetailActivity, momentBean.images.map { it.url }.toMutableList(), 1)
        } else if (view.id == R.id.img6) {
            ImagePreviewActivity.start(this@MomentDetailActivity, momentBean.images.map { it.url }.toMutableList(), 2)
        } else if (view.id == R.id.img7) {
            ImagePreviewActivity.start(this@MomentDetailActivity, momentBean.images.map { it.url }.toMutableList(), 3)
        }
    }

    /**
     * Pull-to-refresh reloads with the default showMore, and onHttpEnd in getDetail stops the
     * refresh animation.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getDetail()
    }

    /**
     * Posts a comment on moment id, where commentId is the parent and 0 means a top-level comment.
     * On success the composer is closed through its fragment tag and other screens are told the
     * moment changed. The detail is then reloaded with showMore false, unlike every other reload
     * path.
     */
    private fun sendComment(id: Int, commentId: Int, content: String) {
        EasyHttp.post(this@MomentDetailActivity).api(MomentSendCommentApi().apply {
            setMomentId(id)
            setParentId(commentId)
            setContent(content)
        }).request(object : HttpCallbackProxy<HttpData<Any>>(this@MomentDetailActivity) {
            override fun onHttpSuccess(result: HttpData<Any>) {
                if (result.isSuccess) {
                    try {
                        // Found by the tag that every composer show call uses, so whichever
                        // instance is open gets closed. If none is found, the safe cast and safe
                        // call skip the dismiss.
                        val dialog = supportFragmentManager.findFragmentByTag("SendCommentDialog") as? SendCommentDialog
                        dialog?.dismiss()
                        // The event carries the moment id so other screens holding this moment can
                        // refresh their copy.
                        AppEvent.KeyValueEvent("change_moment_by_id", momentId).post()
                        getDetail(false)
                    } catch (e: Exception) {
                        toastWait(getString(R.string.toast_unknown_error))
                    }
                } else {
                    // On a server-side failure the message is shown and nothing is reloaded.
                    toastWait(result.message)
                }
            }
        })
    }

    /**
     * Deletes the moment. On success a delete event carries the id so other screens can drop it,
     * and this screen closes instead of reloading.
     */
    private fun removeMoment() {
        EasyHttp.post(this@MomentDetailActivity).api(MomentDeleteApi().apply {
            setId(this@MomentDetailActivity.momentId.toInt())
        }).request(object : HttpCallbackProxy<HttpData<Any>>(this@MomentDetailActivity) {
            override fun onHttpSuccess(result: HttpData<Any>) {
                if (result.isSuccess) {
                    try {
                        AppEvent.KeyValueEvent("delete_moment_by_id", momentId).post()
                        finish()
                    } catch (e: Exception) {
                        toastWait(getString(R.string.toast_unknown_error))
                    }
                } else {
                    toastWait(result.message)
                }
            }
        })
    }

    /**
     * Deletes one comment by its id, then closes the dialog found by tag, signals the change and
     * reloads with the default showMore true.
     */
    private fun deleteComment(commentId: Int) {
        EasyHttp.post(this@MomentDetailActivity).api(MomentDeleteCommentApi().apply {
            setId(commentId)
        }).request(object : HttpCallbackProxy<HttpData<Any>>(this@MomentDetailActivity) {
            override fun onHttpSuccess(result: HttpData<Any>) {
                if (result.isSuccess) {
                    try {
                        val dialog = supportFragmentManager.findFragmentByTag("DeleteCommentDialog") as? DeleteCommentDialog
                        dialog?.dismiss()
                        AppEvent.KeyValueEvent("change_moment_by_id", momentId).post()
                        getDetail()
                    } catch (e: Exception) {
                        toastWait(getString(R.string.toast_unknown_error))
                    }
                } else {
                    toastWait(result.message)
                }
            }
        })
    }

    /**
     * Shared entry for replies. It shows the purchase dialog when allowComment is 0; otherwise it
     * opens the composer with the given hint and sends the reply with commentId as parent.
     */
    private fun onInnerItemClick(id: Int, commentId: Int, hint: String) {
        if (momentBean.allowComment == 0) {
            showBuyMessageDialog()
        } else {
            SendCommentDialog.newInstance().setHint(hint).setOnSendListener(object : SendCommentDialog.Listener {
                override fun onSend(content: String) {
                    sendComment(id, commentId, content)
                }
            }).show(supportFragmentManager, "SendCommentDialog")
        }
    }

    /**
     * Opens the purchase dialog for this moment id. When it reports success the detail is
     * reloaded, so the new allowComment value takes effect on screen.
     */
    private fun showBuyMessageDialog() {
        BuyMessageDialogUtils.show(this, object : BuyMessageDialogUtils.Callback {
            override fun onSuccess() {
                getDetail()
            }
        }, "15", momentId)
    }

    /**
     * isOwner is passed to the dialog, and any confirm, by the owner or not, calls deleteComment.
     */
    private fun onInnerItemLongClick(commentId: Int, content: String, isOwner: Boolean) {
        DeleteCommentDialog.newInstance().setComment(content).setOwner(isOwner).setOnConfirmListener(object : DeleteCommentDialog.Listener {
            override fun onConfirm() {
                deleteComment(commentId)
            }
        }).show(supportFragmentManager, "DeleteCommentDialog")
    }

    /**
     * Toggles the like on the server. On success the local status is flipped (1 becomes 0,
     * anything else becomes 1), so the popup that is still open shows the new state before the
     * reload replaces momentBean.
     */
    private fun changeItemLikeStatus(momentPopup: MomentPopup) {
        EasyHttp.post(this@MomentDetailActivity).api(MomentLikeApi().apply {
            setId(this@MomentDetailActivity.momentId)
        }).request(object : HttpCallbackProxy<HttpData<Any>>(this@MomentDetailActivity) {
            override fun onHttpSuccess(result: HttpData<Any>) {
                if (result.isSuccess) {
                    try {
                        if (momentBean.likeStatus == 1) {
                            momentBean.likeStatus = 0
                        } else {
                            momentBean.likeStatus = 1
                        }
                        momentPopup.setLikeStatus(momentBean.likeStatus)
                        AppEvent.KeyValueEvent("change_moment_by_id", momentId).post()
                        // The reload brings the like names and count from the server, since only
                        // likeStatus was changed locally.
                        getDetail()
                    } catch (e: Exception) {
                        toastWait(getString(R.string.toast_unknown_error))
                    }
                } else {
                    toastWait(result.message)
                }
            }
        })
    }

    /**
     * Loads the moment and redraws the screen, copying isShowMore into the loaded item's showMore
     * flag; only sendComment passes false. Callbacks run as start, then success or fail, then end.
     */
    private fun getDetail(isShowMore: Boolean = true) {
        EasyHttp.post(this@MomentDetailActivity).api(MomentDetailApi().apply {
            setId(this@MomentDetailActivity.momentId)
        }).request(object : HttpCallbackProxy<HttpData<MomentsListApi.MomentItem>>(this@MomentDetailActivity) {
            override fun onHttpStart(api: IRequestApi) {
                // A transparent backdrop lets the loading state sit over the current content.
                setStatusLayoutBackground(ContextCompat.getColor(this@MomentDetailActivity, R.color.transparent))
                showLoading()
            }

            override fun onHttpSuccess(result: HttpData<MomentsListApi.MomentItem>) {
                // Runs before the isSuccess check, so the loading state is cleared for failed
                // results too.
                showComplete()

                if (result.isSuccess) {
                    // Because run is inline, this return leaves onHttpSuccess. A successful
                    // response with no data swaps the scroll view for the empty layout and skips
                    // all drawing below.
                    momentBean = result.data ?: run {
                        nestedScrollView?.visibility = View.GONE
                        nullLayout?.visibility = View.VISIBLE
                        return
                    }
                    // momentBean is replaced on every load, so this flag and any local like flip
                    // last only until the next reload.
                    momentBean.showMore = isShowMore

                    // Ids are compared as strings. With no stored user the right side is null, so
                    // the delete controls are hidden.
                    if (momentBean.user.id.toString() == KvStore.getUserInfo()?.id) {
                        imgDelete?.visibility = View.VISIBLE
                        deleteIcon?.visibility = View.VISIBLE
                    } else {
                        imgDelete?.visibility = View.GONE
                        deleteIcon?.visibility = View.GONE
                    }

                    if (momentBean.images.isEmpty()) {
                        cardView?.visibility = View.GONE
                    } else {
                        // 1, 2 and 4 images use fixed layouts, other counts use a grid
                        when (momentBean.images.size) {
                            1 -> {
                                cardView?.visibility = View.VISIBLE
                                ImageLoader.load(this@MomentDetailActivity, img1, momentBean.images[0].url)
                                if (momentBean.sourceType == 2) {
                                    string1?.visibility = View.VISIBLE
                                } else {
                                    string1?.visibility = View.GONE
                                }
                            }

                            2 -> {
                                layoutTwo?.visibility = View.VISIBLE
                                ImageLoader.load(this@MomentDetailActivity, img2, momentBean.images[0].url)
                                ImageLoader.load(this@MomentDetailActivity, img3, momentBean.images[1].url)
                                if (momentBean.sourceType == 2) {
                                    string2?.visibility = View.VISIBLE
                                    string3?.visibility = View.VISIBLE
                                } else {
                                    string2?.visibility = View.GONE
                                    string3?.visibility = View.GONE
                                }
                            }

                            4 -> {
                                layoutFour?.visibility = View.VISIBLE
                                ImageLoader.load(this@MomentDetailActivity, img4, momentBean.images[0].url)
                                ImageLoader.load(this@MomentDetailActivity, img5, momentBean.images[1].url)
                                ImageLoader.load(this@MomentDetailActivity, img6, momentBean.images[2].url)
                                ImageLoader.load(this@MomentDetailActivity, img7, momentBean.images[3].url)
                                if (momentBean.sourceType == 2) {
                                    string4?.visibility = View.VISIBLE
                                    string5?.visibility = View.VISIBLE
                                    string6?.visibility = View.VISIBLE
                                    string7?.visibility = View.VISIBLE
                                } else {
                                    string4?.visibility = View.GONE
                                    string5?.visibility = View.GONE
                                    string6?.visibility = View.GONE
                                    string7?.visibility = View.GONE
                                }
                            }

                            // A three-column grid, so 5 images fill one row of 3 and one row of 2.
                            // A new adapter is built on every load, and a count above 9 matches no
                            // branch, so no images are loaded.
                            3, 5, 6, 7, 8, 9 -> {
                                val item = momentBean
                                imgRecyclerView?.visibility = View.VISIBLE
                                val layoutManager = GridLayoutManager(this@MomentDetailActivity, 3)
                                imgRecyclerView?.layoutManager = layoutManager
                                val imageAdapter = ImageAdapter()
                                imgRecyclerView?.adapter = imageAdapter
                                imgRecyclerView?.isNestedScrollingEnabled = false
                                imageAdapter.setList(item.images)
                                // Grid taps preview the captured item's images, starting at the
                                // tapped position.
                                imageAdapter.setOnItemChildClickListener { adapter, view, position ->
                                    if (view.id == R.id.imgLayout) {
                                        ImagePreviewActivity.start(this@MomentDetailActivity, item.images.map { it.url }.toMutableList(), position)
                                    }
                                }
                            }
                        }
                    }

                    // Text, likes and comments are drawn only on the non-empty success path.
                    showDetail(momentBean)
                } else {
                    toastWait(result.message)
                    // For a non-success result the message is toasted and the status backdrop
                    // restored. momentBean keeps its previous value, if it had one.
                    setStatusLayoutBackground(ContextCompat.getColor(this@MomentDetailActivity, R.color.common_primary_color))
                }
            }

            override fun onHttpFail(throwable: Throwable) {
                super.onHttpFail(throwable)
                setStatusLayoutBackground(ContextCompat.getColor(this@MomentDetailActivity, R.color.common_primary_color))
                // Retry shows loading again and repeats the full load with the default showMore.
                showError(object : StatusLayout.StatusLayoutRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        showLoading()
                        getDetail()
                    }
                })
            }

            // Runs once the request finishes, on success or failure, so the pull-to-refresh
            // spinner is always stopped.
            override fun onHttpEnd(api: IRequestApi) {
                rlRefresh?.finishRefresh()
            }
        })
    }

    /**
     * Fills the text, like and comment sections from data. Most views here are toggled both ways,
     * but tvAi is only ever made visible.
     */
    private fun showDetail(data: MomentsListApi.MomentItem) {
        if (data.content.isEmpty()) {
            tvContent?.visibility = View.GONE
        } else {
            tvContent?.visibility = View.VISIBLE
        }
        ImageLoader.loadAvatar(this@MomentDetailActivity, imgAvatar, data.user.head_image)
        tvName?.text = data.user.nickname
        tvContent?.text = data.content
        if (data.sourceType == 2) {
            // createTime is in seconds and is multiplied by 1000 to get milliseconds, so 90
            // becomes 90000. AI-sourced moments (sourceType 2) wrap the formatted time in the
            // moment_ai string.
            tvTime?.text = getString(R.string.moment_ai, TimeUtils.format(data.createTime * 1000L))
        } else {
            tvTime?.text = TimeUtils.format(data.createTime * 1000L)
        }
        if (data.aiLabel.isNotEmpty()) {
            tvAi?.text = data.aiLabel
            tvAi?.visibility = View.VISIBLE
        }
        // When comments are allowed, the input hint invites a comment and the limit text and icon
        // are hidden. Otherwise both are shown, with the limit text parsed as HTML from a
        // resource.
        if (data.allowComment == 1) {
            etContent?.hint = getString(R.string.adapter_comment)
            tvLimit?.visibility = View.GONE
            imgLimit?.visibility = View.GONE
        } else {
            tvLimit?.visibility = View.VISIBLE
            imgLimit?.visibility = View.VISIBLE
            tvLimit?.text = Html.fromHtml(getString(R.string.moment_detail_limit), Html.FROM_HTML_MODE_LEGACY)
        }
        // For a null comment list, isEmpty() == true is false. So with zero likes and null
        // comments the section still shows, with the like row hidden and the list visible but not
        // filled from data.
        if (data.likeCount == 0 && data.comments?.isEmpty() == true) {
            layoutOther?.visibility = View.GONE
        } else {
            layoutOther?.visibility = View.VISIBLE
            if (data.likeCount == 0) {
                layoutLike?.visibility = View.GONE
                space?.visibility = View.GONE
            } else {
                layoutLike?.visibility = View.VISIBLE
                space?.visibility = View.VISIBLE
                tvLikeName?.text = data.likeNames
                if (data.likeStatus == 1) {
                    imgLike?.setImageResource(R.drawable.moments_like_pink_icon)
                } else {
                    imgLike?.setImageResource(R.drawable.moments_like_black_icon)
                }
                // The count appears only above two likes: 3 likes shows it, while 2 likes rely on
                // the names alone.
                if (data.likeCount > 2) {
                    tvLikeNumber?.visibility = View.VISIBLE
                    tvLikeNumber?.text = getString(R.string.adapter_like_number, data.likeCount)
                } else {
                    tvLikeNumber?.visibility = View.GONE
                }
            }
            // space separates the likes from the comments, so it is hidden when either side is
            // empty.
            if (data.comments?.isEmpty() == true) {
                recyclerView?.visibility = View.GONE
                space?.visibility = View.GONE
                tvExpand?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
            // A folded list shows at most three comments. For example, 5 comments show the first 3
            // plus the expand link, while 3 comments show all of them with no link. A null list is
            // skipped here, leaving the adapter's previous contents.
            if (data.isCommentFolded) {
                data.comments?.let {
                    if (it.size > 3) {
                        adapterComment.setList(it.take(3))
                        tvExpand?.visibility = View.VISIBLE
                    } else {
                        tvExpand?.visibility = View.GONE
                        adapterComment.setList(data.comments)
                    }
                }
            } else {
                tvExpand?.visibility = View.GONE
                adapterComment.setList(data.comments)
            }
            // The listener is reattached on every draw so it captures the latest data. Tapping it
            // hides the link and shows the whole list.
            tvExpand?.setOnClickListener {
                it.visibility = View.GONE
                adapterComment.setList(data.comments)
            }
        }
    }
}
