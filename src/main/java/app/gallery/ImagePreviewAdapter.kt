/*
 * Shows images one per item, each loaded by Glide from its string into a PhotoView, which supports
 * zooming. The item layout's root view must itself be a PhotoView, because the holder casts
 * itemView directly.
 */
package app.gallery

import android.content.Context
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.peldavex.ai.app.AppAdapter
import com.peldavex.ai.R

class ImagePreviewAdapter(context: Context) : AppAdapter<String>(context)
{
    inner class ImagePreviewViewHolder : BaseViewHolder (
        R.layout.image_preview_item)
    {
        val photoView: PhotoView by lazy { itemView as PhotoView }

        override fun bind(position: Int)
        {
            Glide.with(context).load(getItem(position)).into(photoView)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImagePreviewViewHolder
    {
        return ImagePreviewViewHolder()
    }
}
