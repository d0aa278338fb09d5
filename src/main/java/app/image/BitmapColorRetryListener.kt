/*
 * Bitmap listener that reports a color extracted from each successful load to callback, and can
 * retry a failed load through loadWithPaletteCallback. A retry needs isHeicSource true for the
 * constructor's model and checkHeicDecodable(context) false. The retry is posted to the view, and
 * runCallbackDelegate wraps it with the checkHeicDecodeError result for the failure message.
 * context is used for the checks and for extraction, while reloadContext and the same callback go
 * only to the reload. Failures never call callback here.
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
class BitmapColorRetryListener(
    private val model: Any?,
    private val context: Context,
    private val view: ImageView,
    private val reloadContext: Context,
    private val callback: (Int) -> Unit
) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>, first: Boolean): Boolean {
        if (isHeicSource(this.model)) {
            if (!checkHeicDecodable(context)) {
                // ✅ 关键：启动重试，返回 true
                view.post { postRetry(context, e, reloadContext, view, this.model, callback) }
                // Returning true suppresses Glide's failure handling for this attempt; a false
                // return lets Glide handle the failure.
                return true
            }
        }
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, first: Boolean): Boolean {
        // Extraction uses context, not reloadContext.
        val color = ColorExtractor.extractColor(resource, context)
        callback(color)
        return false // 不拦截
    }

    companion object {
        // 重试
        private fun postRetry(
            context: Context,
            e: GlideException?,
            reloadContext: Context,
            view: ImageView,
            model: Any?,
            callback: (Int) -> Unit
        ) {
            runCallbackDelegate(context, checkHeicDecodeError(e?.message)) { reloadImage(reloadContext, view, model, callback) }
        }

        private fun reloadImage(context: Context, view: ImageView, model: Any?, callback: (Int) -> Unit) {
            loadWithPaletteCallback(context, view, model.toCompatibleUrl(), callback)
        }
    }
}
