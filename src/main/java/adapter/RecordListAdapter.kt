/*
 * Binds credit records into a paged list. Each row shows the project, the tips, the time and the
 * signed change.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.RecordListApi

/** Trade records: what changed, when, and by how much. */
class RecordListAdapter : BaseQuickAdapter<RecordListApi.CreditRecord, BaseViewHolder>(R.layout.record_list_item),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: RecordListApi.CreditRecord) {
        // Only positive amounts get an explicit plus: 5 shows "+5", -3 shows "-3" and 0 shows "0".
        holder.setText(R.id.tvRecordProject, item.project)
            .setText(R.id.tvRecordTips, item.tips)
            .setText(R.id.tvRecordTime, item.create_time)
            .setText(R.id.tvRecordNum, if (item.num > 0) "+${item.num}" else item.num.toString())
    }
}
