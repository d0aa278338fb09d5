/*
 * Shows emoticon items in a five-column grid, and each cell loads its item's url into one image
 * view.
 */
package app.chat.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.app.AppAdapter
import com.peldavex.ai.http.api.GetEmoticonsApi
import image.ImageLoader
import com.peldavex.ai.R

/**
 * 表情包栏适配器，用 5 列网格展示表情图片
 */
class EmoticonAdapter(context: Context) :
    AppAdapter<GetEmoticonsApi.BeanItem>(context) {

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager? {
        return GridLayoutManager(context, 5)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmoticonViewHolder {
        // Every holder inflates the same item layout, so viewType goes unused.
        return EmoticonViewHolder()
    }

    inner class EmoticonViewHolder :
        BaseViewHolder(R.layout.chat_emojis_item) {
        // 懒缓存避免重复 findView
        private val imageLazy = lazy { findViewById<ImageView>(R.id.ivEmojisImage) }

        override fun bind(position: Int) {
            // A null item loads nothing and leaves whatever image the cell already shows.
            getItem(position)?.let {
                ImageLoader.load(context, getImageView(), it.url)
            }
        }

        /**
         * The view is looked up on the first call, and later binds of this holder reuse it.
         */
        private fun getImageView(): ImageView? = imageLazy.value
    }
}
