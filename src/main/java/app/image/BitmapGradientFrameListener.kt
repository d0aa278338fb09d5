/*
 * Bitmap listener that paints a ShapeFrameLayout's background with a three-stop linear gradient
 * built from a color extracted from the loaded bitmap, and can retry a failed load through
 * loadWithFrameLayoutListener. An OutOfMemoryError during the painting is logged and reported
 * instead of propagating. Unlike the relative-layout variant, extraction uses reloadContext, while
 * logging and the retry checks use context. A retry needs isHeicSource true for the constructor's
 * model and checkHeicDecodable(context) false, and it returns true.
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
import com.hjq.shape.layout.ShapeFrameLayout
import com.tencent.bugly.crashreport.CrashReport

/**
 * Function: 位图背景加载监听器
 */
class BitmapGradientFrameListener(
    private val model: Any?,
    private val context: Context,
    private val view: ImageView,
    private val reloadContext: Context,
    private val layout: ShapeFrameLayout?,
) : RequestListener<Bitmap> {

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, first: Boolean): Boolean {
        try {
            val colorEnd = ColorExtractor.extractColor(resource, reloadContext)
            // The stops are colorEnd at the start and middle and 0, the transparent color int, at
            // the end, with the middle stop placed by setSolidGradientCenterY(0.85f). A null
            // layout skips this chain, but extraction has already run.
            layout?.shapeDrawableBuilder
                ?.setSolidGradientColors(colorEnd, colorEnd, 0)
                ?.setSolidGradientOrientation(ShapeGradientOrientation.BOTTOM_TO_TOP)
                ?.setSolidGradientCenterY(0.85f)
                ?.setSolidGradientType(GradientDrawable.LINEAR_GRADIENT)
                ?.intoBackground()
        } catch (e: OutOfMemoryError) {
            // 内存不足
            ImageErrorLogger.logError(context)
            // Only OutOfMemoryError is caught here, and false is still returned afterwards, so
            // Glide still delivers the bitmap.
            CrashReport.postCatchedException(e)
        }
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
            layout: ShapeFrameLayout?,
        ) {
            runCallbackDelegate(context, checkHeicDecodeError(e?.message)) { reloadImage(reloadContext, view, model, layout) }
        }

        private fun reloadImage(context: Context, view: ImageView, model: Any?, layout: ShapeFrameLayout?) {
            loadWithFrameLayoutListener(context, view, model.toCompatibleUrl(), layout)
        }
    }
}
