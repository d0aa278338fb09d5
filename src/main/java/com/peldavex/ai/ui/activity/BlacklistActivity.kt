/*
 * Lists the authors the user has blocked. The list is loaded once when the screen starts. Each
 * row's remove button sends MyBanUpdateApi with status "0" for that author, and on success the row
 * is taken out of the adapter. showEmpty runs after the load and after each removal, so the empty
 * text appears exactly when no rows are left.
 */
package com.peldavex.ai.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppAdapter
import com.peldavex.ai.http.api.MyBanListApi
import com.peldavex.ai.http.api.MyBanUpdateApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.http.model.HttpListData
import image.ImageLoader

/**
 * The authors the user has blocked; each can be unblocked.
 */
class BlacklistActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BlacklistActivity::class.java))
        }
    }

    private val emptyView: TextView? by lazy { findViewById(R.id.tv_blacklist_empty) }
    /**
     * Created on first use, in initView, before initData fills it.
     */
    private val adapter by lazy { BlacklistAdapter(this) }

    override fun getLayoutId(): Int = R.layout.blacklist_activity

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_blacklist)?.adapter = adapter
        // Row clicks go only to the remove button's view; taps elsewhere on a row do nothing.
        adapter.addOnChildClickListener(R.id.tv_blacklist_remove) { _, _, position -> unblock(position) }
    }

    override fun initData() {
        // Only page 1 with a page size of 100 is loaded, so at most 100 blocked authors are
        // listed.
        EasyHttp.post(this).api(MyBanListApi().setPage(1).setPageSize(100))
            .request(object : HttpCallbackProxy<HttpListData<MyBanListApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpListData<MyBanListApi.Bean>) {
                    if (!result.isSuccess()) {
                        toast(result.getMessage())
                        return
                    }
                    // Replaces the adapter's data with the page's list, then updates the empty
                    // text.
                    adapter.setData(result.getData()?.getDataList())
                    showEmpty()
                }
            })
    }

    /**
     * Takes the row's position at tap time and sends the unblock request for that row's author.
     */
    private fun unblock(position: Int) {
        // Keeps the item itself rather than the position, because rows may be removed while the
        // request runs.
        val item = adapter.getItem(position)
        EasyHttp.post(this).api(MyBanUpdateApi().setAuthorId(item.getAuthorId()).setStatus("0"))
            .request(object : HttpCallbackProxy<HttpData<Any?>>(this) {
                override fun onHttpSuccess(result: HttpData<Any?>) {
                    if (!result.isSuccess()) {
                        toast(result.getMessage())
                        return
                    }
                    // Looks the item up again when the answer arrives. If it is no longer in the
                    // list (index −1), nothing is removed.
                    val index = adapter.getData().indexOf(item)
                    if (index >= 0) {
                        adapter.getData().removeAt(index)
                        adapter.notifyItemRemoved(index)
                    }
                    showEmpty()
                }
            })
    }

    private fun showEmpty() {
        // Uses the adapter's current count, so this is correct after both the full load and a
        // single removal.
        emptyView?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * Binds each row's nickname and avatar; the remove button is wired up in initView.
     */
    private class BlacklistAdapter(context: Context) : AppAdapter<MyBanListApi.Bean>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = ViewHolder()

        inner class ViewHolder : BaseViewHolder(R.layout.blacklist_item) {
            override fun bind(position: Int) {
                val item = getItem(position)
                findViewById<TextView>(R.id.tv_blacklist_name)?.text = item.getNickname()
                ImageLoader.loadAvatar(context, findViewById<ImageView>(R.id.iv_blacklist_avatar), item.getAvatar())
            }
        }
    }
}
