package com.peldavex.ai.common.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.peldavex.ai.R
import com.peldavex.ai.app.AppActivity
import image.ImageLoader

/**
 * Shows images full screen, one per page, opened at the tapped one.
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

    private val vpPreview: ViewPager? by lazy { findViewById(R.id.vpPreview) }

    override fun getLayoutId(): Int = R.layout.image_preview_activity

    override fun initView() {
    }

    override fun initData() {
        val urls = getStringArrayList(INTENT_KEY_IN_IMAGES) ?: arrayListOf()
        vpPreview?.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@ImagePreviewActivity)
                imageView.setOnClickListener { finish() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                ImageLoader.load(this@ImagePreviewActivity, imageView, urls[position])
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        vpPreview?.currentItem = getInt(INTENT_KEY_IN_INDEX)
    }
}
