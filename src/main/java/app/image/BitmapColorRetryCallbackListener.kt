/*
 * Bitmap listener that turns each successful load into a color through ColorExtractor and passes
 * it to callback. It can also retry a failed load through loadWithPaletteListener. A retry needs
 * isHeicSource true for the constructor's model and checkHeicDecodable(context) false. The retry
 * is posted to the view, wrapped by runCallbackDelegate, and receives the same callback. This
 * listener never calls callback on failure.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peldavex.ai.util.ColorExtractor

/**
 * Function: 位图加载监听器
 */
class BitmapColorRetryCallbackListener(
    private val model: Any?,
    private val context: Context,
    private val view: ImageView,
    private val callback: (Int) -> Unit
) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>, first: Boolean): Boolean {
        if (isHeicSource(this.model)) {
            if (!checkHeicDecodable(context)) {
                // ✅ 关键：启动重试，返回 true
                view.post { postRetry(context, e, view, this.model, callback) }
                return true
            }
        }
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, first: Boolean): Boolean {
        // The color is extracted before false is returned, so it comes from the same bitmap that
        // Glide then sets on the target.
        val color = ColorExtractor.extractColor(resource, context)
        callback(color)
        return false // 不拦截
    }

    companion object {
        // 重试
        private fun postRetry(context: Context, e: GlideException?, view: ImageView, model: Any?, callback: (Int) -> Unit) {
            runCallbackDelegate(context, checkHeicDecodeError(e?.message)) { reloadImage(context, view, model, callback) }
        }

        private fun reloadImage(context: Context, view: ImageView, model: Any?, callback: (Int) -> Unit) {
            loadWithPaletteListener(context, view, model.toCompatibleUrl(), callback)
        }
    }
}
