/*
 * Binds AI characters into the square's paged list. Each row shows a name, a description and a
 * cover drawn with rounded corners.
 */
package adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.AiInfoApi
import image.ImageLoader

/**
 * The square's AI characters: cover, name and description of each.
 */
class SquareAdapter : BaseQuickAdapter<AiInfoApi.Bean, BaseViewHolder>(R.layout.square_item), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: AiInfoApi.Bean) {
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.tvDescription, item.description)
        // The corner radius is the `dp_8` dimension converted to pixels for the screen's density,
        // so corners look the same across devices.
        ImageLoader.loadRound(context, holder.getView<ImageView>(R.id.ivCover), item.coverImage,
            context.resources.getDimensionPixelSize(R.dimen.dp_8))
    }
}
