/*
 * Bitmap listener that, on each successful load, passes the color that ColorExtractor derives from
 * the bitmap to callback, and does nothing else. A failed load is left to Glide without calling
 * callback.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peldavex.ai.util.ColorExtractor

/**
 * Function: 位图加载监听器
 */
class BitmapColorOnlyCopyListener(
    private val context: Context,
    private val callback: (Int) -> Unit
) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>, first: Boolean): Boolean {
        // No retry or callback happens here; returning false lets Glide apply its normal failure
        // handling.
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, first: Boolean): Boolean {
        val color = ColorExtractor.extractColor(resource, context)
        // The callback runs once per success, before Glide sets the bitmap on the target.
        callback(color)
        return false // 不拦截
    }
}
