/*
 * The forum's post list (also the post row of a post's detail): author, text, up to four images,
 * like state and counts. Taps on the like, the avatar and the images go to the child click
 * listener; the list pages through its load-more module.
 */
package adapters

import android.widget.ImageView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.ForumListApi
import com.peldavex.ai.util.TimeUtils
import image.ImageLoader

class ForumAdapter : BaseQuickAdapter<ForumListApi.MomentItem, BaseViewHolder>(R.layout.forum_item), LoadMoreModule {

    private val imageIds = intArrayOf(R.id.imgLayout, R.id.img2, R.id.img3, R.id.img4)

    init {
        addChildClickViewIds(R.id.imgLike, R.id.imgAvatar, *imageIds)
    }

    override fun convert(holder: BaseViewHolder, item: ForumListApi.MomentItem) {
        ImageLoader.loadAvatar(context, holder.getView(R.id.imgAvatar), item.userInfo?.head_image)
        holder.setText(R.id.tvName, item.userInfo?.nickname)
        holder.setText(R.id.tvTime, TimeUtils.format(item.create_time))
        holder.setText(R.id.tvContent, item.content)
        imageIds.forEachIndexed { index, id ->
            val view = holder.getView<ImageView>(id)
            val image = item.images.getOrNull(index)
            view.isVisible = image != null
            if (image != null) {
                ImageLoader.load(context, view, image.image_url)
            }
        }
        holder.getView<ImageView>(R.id.imgLike).isSelected = item.is_like == 1
        holder.setText(R.id.tvLike, item.forum_like_count.toString())
        holder.setText(R.id.tvComment, context.getString(R.string.forum_item_comments, item.forum_comment_count))
    }
}
