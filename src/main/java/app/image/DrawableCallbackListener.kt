/*
 * Drawable listener that reports each load's outcome to callback, and under one condition replaces
 * a failure with a posted reload through loadPlain. That condition is isHeicSource true for the
 * constructor's model and checkHeicDecodable(context) false. In that case onLoadFailed returns
 * true without calling callback, and the callback is not passed on to the reload. Every other
 * failure calls callback(false) before Glide handles it.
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
class DrawableCallbackListener(
    private val model: Any?,
    private val context: Context,
    private val view: ImageView,
    private val callback: (Boolean) -> Unit
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, first: Boolean): Boolean {
        if (isHeicSource(this.model)) {
            if (!checkHeicDecodable(context)) {
                // ✅ 关键：启动重试，返回 true
                view.post { postRetry(context, e, view, this.model) }
                return true
            }
        }
        // This is reached only when no retry was scheduled, so each failure produces either a
        // retry or exactly one callback(false).
        callback(false)
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>?, dataSource: DataSource, first: Boolean): Boolean {
        // The callback runs before false is returned, so it fires before Glide hands the drawable
        // to the target.
        callback(true)
        return false // 不拦截成功
    }

    companion object {
        private fun postRetry(context: Context, e: GlideException?, view: ImageView, model: Any?) {
            runCallbackDelegate(context, checkHeicDecodeError(e?.message)) { reloadImage(context, view, model) }
        }

        private fun reloadImage(context: Context, view: ImageView, model: Any?) {
            loadPlain(context, view, model.toCompatibleUrl())
        }
    }
}
