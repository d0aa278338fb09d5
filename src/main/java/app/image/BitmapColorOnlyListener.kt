/*
 * Bitmap listener that only extracts a color from each successfully loaded bitmap with
 * ColorExtractor and hands it to callback. Failures are not intercepted and never reach callback,
 * so the caller hears nothing when a load fails.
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
class BitmapColorOnlyListener(
    private val context: Context,
    private val callback: (Int) -> Unit
) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>, first: Boolean): Boolean {
        // False leaves the failure entirely to Glide and the target.
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, first: Boolean): Boolean {
        val color = ColorExtractor.extractColor(resource, context)
        // The callback runs before false is returned, so the bitmap still reaches the target
        // afterwards.
        callback(color)
        return false // 不拦截
    }
}
