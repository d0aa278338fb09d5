/*
 * Lists chat-history notice records fetched page by page from the server and lets the user pick
 * one to return to the caller. launch opens the screen for a result and hands the listener to
 * SelectionResultCallback. getList requests the current page using the paging state (pageNum,
 * pageSize) and fills the adapter. The confirm button puts the adapter's selected item into the
 * result intent under the "bean" key and finishes.
 */
package com.peldavex.ai.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import base.BaseActivity
import com.peldavex.ai.app.AppListActivity
import com.peldavex.ai.extendedfunction.orDefault
import com.peldavex.ai.http.api.MessageNoticeApi
import com.peldavex.ai.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import adapter.ChatHistoryBackupSelAdapter

class ChatHistoryBackupSelActivity : AppListActivity<ChatHistoryBackupSelAdapter>() {

    companion object {

        private const val INTENT_KEY_OUT_BEAN = "bean"

        fun launch(
            activity: BaseActivity?,
            listener: SelectionListener?,
        ) {
            // A null activity is ignored, so no screen opens and no result callback is created for
            // the listener.
            if (activity == null) {
                return
            }
            val intent = Intent(activity, ChatHistoryBackupSelActivity::class.java)
            // SINGLE_TOP with CLEAR_TOP brings back an existing instance of this screen from the
            // back stack rather than stacking a second copy.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )

            activity.startActivityForResult(intent, SelectionResultCallback(listener))
        }

    }

    interface SelectionListener {

        fun onSelected(bean: MessageNoticeApi.Data)

        /**
         * This default does nothing, so implementers only have to handle a selection.
         */
        fun onCancel() {}
    }


    override fun getLayoutId(): Int {
        return R.layout.chat_history_backup_sel_activity
    }


    override fun initAdapter() {
        setAdapter(ChatHistoryBackupSelAdapter(this))
    }

    override fun initView() {
        super.initView()
        setOnClickListener(R.id.tvBtnConfirm)

    }

    override fun getList() {
        EasyHttp.post(this)
            .api(MessageNoticeApi().apply {
                this.setPageNum(pageNum)
                this.setPageSize(pageSize)
                this.setType("3")
            })
            .request(object : HttpCallbackProxy<HttpData<MessageNoticeApi.Bean>>(this) {

                override fun onHttpStart(api: IRequestApi) {
                    // The loading indicator is delayed by 400 ms and is posted only for the first
                    // page.
                    if (pageNum == 1) {
                        postDelayed({ showLoading(true) }, 400)
                    }
                }

                override fun onHttpSuccess(data: HttpData<MessageNoticeApi.Bean>) {
                    // 列表总数
                    val listBean = data.getData() ?: return
                    setTotal(listBean.getTotal().orDefault())

                    val beanList = listBean.getList()
                    // An empty page shows the empty state only when it is page 1; on later pages
                    // the rows already loaded stay as they are.
                    if (beanList.isNullOrEmpty()) {
                        if (getPageNum() == 1) {
                            // 列表为空
                            showEmpty()
                        }
                        return
                    }
                    // Page 1 replaces the adapter data, so a refresh drops earlier pages, while
                    // each later page is appended.
                    if (getPageNum() == 1) {
                        getAdapter()
                            ?.setData(listBean.getList()?.toMutableList())
                    } else {
                        getAdapter()
                            ?.addData(listBean.getList()?.toMutableList())
                    }
                    showComplete()
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    handleError(throwable)
                }

                override fun onHttpEnd(api: IRequestApi) {
                    // Runs after both success and failure, including the early returns in
                    // onHttpSuccess.
                    handleEnd()
                }
            })
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tvBtnConfirm) { // 点击确定，直接返回选择的数据bean。
            // This is null when no adapter is set, and the result is still sent as RESULT_OK.
            val selectBean = getAdapter()?.getSelectedItem()
            setResult(Activity.RESULT_OK, Intent()
                .putExtra(INTENT_KEY_OUT_BEAN, selectBean))
            finish()
        }
    }


}
