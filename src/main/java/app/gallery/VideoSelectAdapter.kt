/*
 * Shows videos as a two-column grid. Each cell has a thumbnail loaded from the video's path, a
 * selection checkbox, the formatted duration and the formatted file size. Selection is read from
 * the list passed at construction and compared by VideoItem equality on every bind. The adapter
 * never changes that list, so the caller must update it and refresh the rows.
 */
package app.gallery

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peldavex.ai.app.AppAdapter
import com.peldavex.ai.common.activity.VideoSelectActivity.VideoItem
import com.peldavex.ai.widget.PlayerView
import util.FileFormatter
import com.peldavex.ai.R

/**
 * selectedVideos is the list compared against at bind to decide each checkbox.
 */
class VideoSelectAdapter(context: Context, private val selectedVideos: List<VideoItem>) : AppAdapter<VideoItem>(context)
{
    inner class VideoSelectViewHolder : BaseViewHolder(R.layout.video_select_item)
    {
        private val imageView: ImageView?
            by lazy { findViewById<ImageView>(R.id.iv_video_select_image) }

        private val checkBox: CheckBox?
            by lazy { findViewById<CheckBox>(R.id.iv_video_select_check) }

        val durationView: TextView?
            by lazy { findViewById<TextView>(R.id.tv_video_select_duration) }

        val sizeView: TextView?
            by lazy { findViewById<TextView>(R.id.tv_video_select_size) }

        override fun bind(position: Int)
        {
            val item: VideoItem = getItem(position)
            // Glide loads the thumbnail from the video file's path.
            this.imageView?.let { Glide.with(context).load(item.path).into(it) }
            // Checked when an equal VideoItem is in selectedVideos. It is rebound each time, because
            // holders are recycled.
            this.checkBox?.isChecked = selectedVideos.contains(getItem(position))
            this.durationView?.text = PlayerView.formatDuration(item.duration.toInt())
            this.sizeView?.text = FileFormatter.format(item.size)
        }
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager
    {
        // Two columns, where the image grid uses three.
        return GridLayoutManager(context, 2)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VideoSelectViewHolder
    {
        // Each holder inflates its own layout, so parent and viewType are not used.
        return VideoSelectViewHolder()
    }
}
