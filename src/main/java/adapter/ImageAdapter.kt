package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.MomentsListApi
import image.ImageLoader

/**
 * A grid of a moment's images; a tap on an image is a child click on imgLayout.
 */
class ImageAdapter : BaseQuickAdapter<MomentsListApi.MomentImage, BaseViewHolder>(R.layout.moment_image_item) {

    init {
        addChildClickViewIds(R.id.imgLayout)
    }

    override fun convert(holder: BaseViewHolder, item: MomentsListApi.MomentImage) {
        ImageLoader.load(context, holder.getView(R.id.imgLayout), item.url)
    }
}
