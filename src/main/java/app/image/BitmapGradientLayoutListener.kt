/*
 * Bitmap listener that paints a ShapeRelativeLayout's background with a linear gradient built from
 * a color extracted from the loaded bitmap, and can retry a failed load through
 * loadWithRelativeLayoutListener. An OutOfMemoryError during the painting is logged and reported
 * instead of propagating. Two contexts are kept: context drives color extraction, logging and the
 * retry checks, while reloadContext is the one handed to the reload. A retry needs isHeicSource
 * true for the model and checkHeicDecodable(context) false.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peldavex.ai.util.ColorExtractor
import com.peldavex.ai.util.ImageErrorLogger
import com.hjq.shape.drawable.ShapeGradientOrientation
import com.hjq.shape.layout.ShapeRelativeLayout
import com.tencent.bugly.crashreport.CrashReport

/**
 * Function: 位图背景加载监听器
 */
class BitmapGradientLayoutListener(
    private val model: Any?,
    private val context: Context,
    private val view: ImageView,
    private val reloadContext: Context,
    private val layout: ShapeRelativeLayout?,
) : RequestListener<Bitmap> {

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, first: Boolean): Boolean {
        try {
            val colorStart = ColorExtractor.extractColor(resource, context)
            // When layout is null the safe calls skip the whole builder chain, but the color is
            // still extracted. The two stops run from colorStart to 0, the fully transparent color
            // int, oriented BOTTOM_TO_TOP.
            layout?.shapeDrawableBuilder
                ?.setSolidGradientColors(colorStart, 0)
                ?.setSolidGradientOrientation(ShapeGradientOrientation.BOTTOM_TO_TOP)
                ?.setSolidGradientType(GradientDrawable.LINEAR_GRADIENT)
                ?.intoBackground()
        } catch (e: OutOfMemoryError) {
            // 内存不足
            ImageErrorLogger.logError(context)
            // Only OutOfMemoryError is caught; any other throwable from extraction or the builder
            // leaves this method.
            CrashReport.postCatchedException(e)
        }
        // False is returned even after an OutOfMemoryError, so Glide still sets the bitmap on the
        // target.
        return false // 不拦截加载成功
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>, first: Boolean): Boolean {
        if (isHeicSource(this.model)) {
            if (!checkHeicDecodable(context)) {
                // ✅ 关键：启动重试，返回 true
                view.post { postRetry(context, e, reloadContext, view, this.model, layout) }
                return true
            }
        }
        return false
    }

    companion object {
        // 重试
        private fun postRetry(
            context: Context,
            e: GlideException?,
            reloadContext: Context,
            view: ImageView,
            model: Any?,
            layout: ShapeRelativeLayout?,
        ) {
            runCallbackDelegate(context, checkHeicDecodeError(e?.message)) { reloadImage(reloadContext, view, model, layout) }
        }

        private fun reloadImage(context: Context, view: ImageView, model: Any?, layout: ShapeRelativeLayout?) {
            loadWithRelativeLayoutListener(context, view, model.toCompatibleUrl(), layout)
        }
    }
}
