package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R

/** What a membership package includes, one line each. */
class RemarkAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.vip_remark_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvRemark, item)
    }
}
