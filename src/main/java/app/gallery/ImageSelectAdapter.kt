/*
 * Shows images as a three-column grid of thumbnails, each with a checkbox. A checkbox is checked
 * when its image string is in the list passed at construction. The adapter only reads that list,
 * so a caller that changes the selection must update the list and rebind the rows before the
 * checkboxes change.
 */
package app.gallery

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peldavex.ai.app.AppAdapter
import com.peldavex.ai.R

class ImageSelectAdapter(context: Context, private val mSelectImages: List<String>)
    : AppAdapter<String>(context)
{
    inner class ImageSelectViewHolder : BaseViewHolder(R.layout.image_select_item)
    {
        val imageView: ImageView?
            by lazy { findViewById<ImageView>(R.id.iv_image_select_image) }

        val checkBox: CheckBox?
            by lazy { findViewById<CheckBox>(R.id.cb_image_select_check) }

        override fun bind(position: Int)
        {
            val item: String = getItem(position)
            // asBitmap makes Glide decode a single still image, even from an animated source.
            imageView?.let { Glide.with(context).asBitmap().load(item).into(it) }
            checkBox?.isChecked = mSelectImages.contains(item)
        }
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager
    {
        return GridLayoutManager(context, 3)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageSelectViewHolder
    {
        return ImageSelectViewHolder()
    }

}
