/*
 * Binds paged wallet rows. Title, remark, time and amount are all shown as the item holds them,
 * including the amount's sign, with no formatting here.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.ForumChatBalanceListApi

/** The wallet's income and expense rows, paged. */
class WalletRecordAdapter : BaseQuickAdapter<ForumChatBalanceListApi.Data, BaseViewHolder>(R.layout.wallet_record_item),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ForumChatBalanceListApi.Data) {
        holder.setText(R.id.tvRecordTitle, item.type_dec)
            .setText(R.id.tvRecordRemark, item.remark)
            .setText(R.id.tvRecordTime, item.create_time)
            .setText(R.id.tvRecordAmount, item.amount_dec)
    }
}
