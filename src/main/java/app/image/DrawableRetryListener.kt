/*
 * Drawable listener that can turn a failed load into a deferred second load through
 * loadBlurredSimple, keeping the same radius. The retry happens only when isHeicSource holds for
 * the constructor's model and checkHeicDecodable reports false. onLoadFailed posts postRetry to
 * the view, and runCallbackDelegate then wraps the reload together with the checkHeicDecodeError
 * result for the failure message. Every other failure and every success returns false, so Glide's
 * normal handling stays in place.
 */
package app.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Function: 绘制的重试监听器
 */
class DrawableRetryListener(
    private val model: Any?,
    private val view: ImageView,
    private val context: Context,
    private val radius: Float
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, first: Boolean): Boolean {
        // The check reads this.model, the value given to the constructor, not the model argument
        // Glide passes in, which it shadows.
        if (isHeicSource(this.model)) {
            if (!checkHeicDecodable(view.context)) {
                // ✅ 关键：启动重试，返回 true
                view.post { postRetry(view, e, context, this.model, radius) }
                // Returning true tells Glide the failure is handled, so the target's own failure
                // handling and any error drawable are skipped for this request.
                return true
            }
        }
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>?, dataSource: DataSource, first: Boolean): Boolean {
        return false // 不拦截成功
    }

    companion object {
        private fun postRetry(view: ImageView, e: GlideException?, context: Context, model: Any?, radius: Float) {
            // e may be null, in which case checkHeicDecodeError receives a null message.
            runCallbackDelegate(view.context, checkHeicDecodeError(e?.message)) { reloadImage(context, view, model, radius) }
        }

        private fun reloadImage(context: Context, view: ImageView, model: Any?, radius: Float) {
            loadBlurredSimple(context, view, model.toCompatibleUrl(), radius)
        }
    }
}
