/*
 * Drawable listener whose constructor flags decide whether a failed load is retried through
 * loadUrlDelegate instead of being reported. A retry needs retryable true, blocked false and
 * checkHeicDecodeError true for the failure message. The retry is posted to the view and the
 * callback goes with it, so this listener does not report that failure itself. Otherwise
 * callback(false) runs, and a success always runs callback(true).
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
 * Function: 条件监听器
 */
class ConditionalCallbackListener(
    private val retryable: Boolean,
    private val blocked: Boolean,
    private val view: ImageView,
    private val callback: (Boolean) -> Unit,
    private val context: Context,
    private val model: Any?,
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, first: Boolean): Boolean {
        // 满足条件时重试
        if (retryable && !blocked && checkHeicDecodeError(e?.message)) {
            // 在主线程进行重试
            view.post { reloadImage(context, view, this.model, callback) }
            return true
        }
        callback(false)
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>, dataSource: DataSource, first: Boolean): Boolean {
        // 加载成功
        callback(true)
        return false
    }

    companion object {
        fun reloadImage(context: Context, view: ImageView, model: Any?, callback: (Boolean) -> Unit) {
            // The as String cast throws unless toCompatibleUrl returns a non-null String.
            loadUrlDelegate(context, view, model.toCompatibleUrl() as String, callback)
        }
    }
}
