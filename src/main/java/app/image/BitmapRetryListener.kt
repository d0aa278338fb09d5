/*
 * Bitmap listener that can swallow a failed load and reload it later through loadSimple. This
 * happens only when isHeicSource holds for the constructor's model and checkHeicDecodable(context)
 * is false. onLoadFailed posts postRetry to the view, and runCallbackDelegate wraps the reload
 * together with the checkHeicDecodeError result for the failure message. All other failures and
 * successes return false.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Function: 位图重试监听器
 */
class BitmapRetryListener(
    private val model: Any?,
    private val context: Context,
    private val view: ImageView
) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>, first: Boolean): Boolean {
        if (isHeicSource(this.model)) {
            if (!checkHeicDecodable(context)) {
                // ✅ 关键：启动重试，返回 true
                view.post { postRetry(context, e, view, this.model) }
                // True keeps Glide from delivering this failure to the target, so no error
                // drawable is shown for this attempt.
                return true
            }
        }
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, first: Boolean): Boolean {
        return false // 不拦截成功
    }

    companion object {
        private fun postRetry(context: Context, e: GlideException?, view: ImageView, model: Any?) {
            runCallbackDelegate(context, checkHeicDecodeError(e?.message)) { reloadImage(context, view, model) }
        }

        private fun reloadImage(context: Context, view: ImageView, model: Any?) {
            loadSimple(context, view, model.toCompatibleUrl())
        }
    }
}
