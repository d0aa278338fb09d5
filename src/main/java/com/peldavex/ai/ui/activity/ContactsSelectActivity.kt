/*
 * Runs a multi-select list of AI roles whose joined flag is 0, capped at the max passed to start.
 * start launches the screen for a result and, when the caller is a BaseActivity, unpacks the
 * returned list for the listener. Taps toggle rows in the selected list, and convert reads that
 * list to tick each checkbox. Confirm either returns the list at once or, for type 2, first
 * registers the roles' ids with the server and returns only after that succeeds.
 */
package com.peldavex.ai.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.ContactItemBean
import com.peldavex.ai.http.api.MomentRegisterApi
import com.peldavex.ai.http.api.MomentRoleListApi
import com.peldavex.ai.http.model.HttpData
import image.ImageLoader

/**
 * Picks up to max contacts (AI roles not yet in the moments circle). With type 2 the picked ones
 * are invited into the user's moments; the caller's listener then gets them.
 */
class ContactsSelectActivity : AppActivity() {

    /**
     * Called only with a non-null list, and only after the screen ended with RESULT_OK.
     */
    interface OnContactsSelectListener {
        fun onSelected(data: List<ContactItemBean>)
    }

    companion object {
        private const val INTENT_KEY_IN_TITLE = "title"
        private const val INTENT_KEY_IN_MAX = "max"
        private const val INTENT_KEY_IN_TYPE = "type"
        private const val INTENT_KEY_OUT_DATA = "data"

        /** Type 2: invite the picked roles into the user's moments. */
        private const val TYPE_MOMENT_INVITE = 2

        /**
         * The result callback exists only on BaseActivity. From any other Context the screen opens
         * in a new task and listener is never called, so the selection reaches no one.
         */
        fun start(context: Context, title: String, max: Int, type: Int, listener: OnContactsSelectListener?) {
            val intent = Intent(context, ContactsSelectActivity::class.java)
                .putExtra(INTENT_KEY_IN_TITLE, title)
                .putExtra(INTENT_KEY_IN_MAX, max)
                .putExtra(INTENT_KEY_IN_TYPE, type)
            if (context !is BaseActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            }
            // The list comes back as a Serializable extra, so the cast is checked with as?. A
            // missing or differently typed extra gives null, and the listener is skipped.
            context.startActivityForResult(intent) { resultCode, data ->
                @Suppress("UNCHECKED_CAST")
                val selected = data?.getSerializableExtra(INTENT_KEY_OUT_DATA) as? ArrayList<ContactItemBean>
                if (resultCode == Activity.RESULT_OK && selected != null) {
                    listener?.onSelected(selected)
                }
            }
        }
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerView) }

    /**
     * The picked roles in tap order. It is both the list returned to the caller and the source of
     * each row's tick.
     */
    private val selected = ArrayList<ContactItemBean>()

    private val adapter = object : BaseQuickAdapter<ContactItemBean, BaseViewHolder>(R.layout.moment_user_item) {
        override fun convert(holder: BaseViewHolder, item: ContactItemBean) {
            ImageLoader.loadAvatar(context, holder.getView(R.id.imgAvatar), item.head_image)
            holder.setText(R.id.tvName, item.nickname)
            holder.setGone(R.id.cbSelect, false)
            // Rows are rebound on every selection change, so the tick always mirrors selected
            // rather than the checkbox's own state.
            holder.getView<CheckBox>(R.id.cbSelect).isChecked = selected.contains(item)
        }
    }

    override fun getLayoutId(): Int = R.layout.moment_list_activity

    override fun initView() {
        setTitle(getString(INTENT_KEY_IN_TITLE))
        findViewById<View>(R.id.tvConfirm)?.visibility = View.VISIBLE
        setOnClickListener(R.id.tvConfirm)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // With max 3 and three roles picked, tapping a picked row removes it, while tapping a
            // fourth shows the limit toast and changes nothing. In every branch the row is
            // rebound.
            if (selected.contains(item)) {
                selected.remove(item)
            } else if (selected.size < getInt(INTENT_KEY_IN_MAX)) {
                selected.add(item)
            } else {
                toast(getString(R.string.contacts_select_max, getInt(INTENT_KEY_IN_MAX)))
            }
            adapter.notifyItemChanged(position)
        }
    }

    override fun initData() {
        EasyHttp.post(this)
            .api(MomentRoleListApi())
            .request(object : HttpCallbackProxy<HttpData<List<ContactItemBean>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<ContactItemBean>>) {
                    // Only roles with joined 0 are offered. This is the complement of the joined 1
                    // roles that MomentRoleListActivity shows from the same API.
                    if (result.isSuccess) adapter.setList(result.data?.filter { it.joined == 0 }) else toast(result.message)
                }
            })
    }

    override fun onClick(view: View) {
        if (view.id != R.id.tvConfirm) {
            return
        }
        if (selected.isEmpty()) {
            toast(R.string.contacts_select_empty)
            return
        }
        // Any type other than 2 returns the selection without contacting the server.
        if (getInt(INTENT_KEY_IN_TYPE) != TYPE_MOMENT_INVITE) {
            finishWithSelection()
            return
        }
        // The ids are sent as one comma-separated string, so roles 5 and 9 give "5,9". On failure
        // the screen stays open with the selection intact.
        EasyHttp.post(this)
            .api(MomentRegisterApi().setAiIds(selected.joinToString(",") { it.id.toString() }))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    if (result.isSuccess) finishWithSelection() else toast(result.message)
                }
            })
    }

    private fun finishWithSelection() {
        // selected is an ArrayList, so it goes into the Intent as a Serializable, which matches
        // the cast in start.
        setResult(Activity.RESULT_OK, Intent().putExtra(INTENT_KEY_OUT_DATA, selected))
        finish()
    }
}
