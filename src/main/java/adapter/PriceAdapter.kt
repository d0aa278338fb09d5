/*
 * Shows a package's prices. `selectedPosition` starts at the first row, and `setSelectedPosition`
 * redraws every row so the old row loses its selected look.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.MemberPayApi

/** The prices of a membership package; the selected one is drawn selected. */
class PriceAdapter : BaseQuickAdapter<MemberPayApi.Price, BaseViewHolder>(R.layout.vip_price_item) {

    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MemberPayApi.Price) {
        holder.setText(R.id.tvPriceTitle, item.title)
            .setText(R.id.tvPrice, context.getString(R.string.tv_money_string, item.price))
        // Compared against `layoutPosition`, the row's place in the laid-out list.
        holder.itemView.isSelected = holder.layoutPosition == selectedPosition
    }
}
