/*
 * Displays image URLs as horizontally swiped full pages with a position label. start() passes the
 * URLs and the starting index in the intent. initData() hands the list to the adapter, jumps to
 * the clamped index and labels it. After that, the scroll listener relabels whenever a swipe
 * settles.
 */
package com.peldavex.ai.common.activity

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.app.AppAdapter
import image.ImageLoader

/**
 * Shows images one at a time, swiping between them, starting at the one tapped; "2 / 4" tells
 * where the user is.
 */
class ImagePreviewActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_IMAGES = "images"
        private const val INTENT_KEY_IN_INDEX = "index"

        fun start(context: Context, urls: List<String>, index: Int) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
                .putStringArrayListExtra(INTENT_KEY_IN_IMAGES, ArrayList(urls))
                .putExtra(INTENT_KEY_IN_INDEX, index)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rvImages) }
    private val tvIndex: TextView? by lazy { findViewById(R.id.tvIndex) }
    private val layoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) }
    private val adapter by lazy { ImageAdapter(this) }

    override fun getLayoutId(): Int = R.layout.image_preview_activity

    override fun initView() {
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        // Makes each fling stop with exactly one page aligned, so the first completely visible
        // position is the current page.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This returns -1 when no page is fully visible, and showIndex ignores that
                    // value.
                    showIndex(layoutManager.findFirstCompletelyVisibleItemPosition())
                }
            }
        })
    }

    override fun initData() {
        val urls = getStringArrayList(INTENT_KEY_IN_IMAGES) ?: ArrayList()
        adapter.setData(urls)
        // Clamps into range; the maxOf keeps the range 0..0 for an empty list, since coerceIn
        // throws when its maximum is below its minimum. With three URLs, index 5 becomes 2.
        val index = getInt(INTENT_KEY_IN_INDEX).coerceIn(0, maxOf(urls.size - 1, 0))
        layoutManager.scrollToPosition(index)
        showIndex(index)
    }

    private fun showIndex(index: Int) {
        if (index >= 0 && adapter.itemCount > 0) {
            // Positions are zero-based, so position 1 among 4 items is shown with 2 and 4.
            tvIndex?.text = getString(R.string.image_preview_index, index + 1, adapter.itemCount)
        }
    }

    private class ImageAdapter(context: Context) : AppAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = ImageHolder()

        inner class ImageHolder : BaseViewHolder(R.layout.image_preview_page) {

            override fun bind(position: Int) {
                // The page layout's root view is cast to ImageView, so that layout must have an
                // ImageView at its root.
                ImageLoader.load(context, itemView as ImageView, getItem(position))
            }
        }
    }
}
