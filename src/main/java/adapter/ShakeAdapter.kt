/*
 * The role tags of a shaken-up AI, one text chip each.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R

class ShakeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.shake_tag_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvTag, item)
    }
}
