/*
 * Drawable listener carrying an index that can swap a failed load for a posted reload through
 * loadRoundedNoPlaceholder, passing the index on unchanged. The retry path needs isHeicSource true
 * for the constructor's model and checkHeicDecodable(context) false. It returns true so that Glide
 * skips its own failure handling. All other failures and all successes return false.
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
class DrawableRetryIndexListener(
    private val model: Any?,
    private val context: Context,
    private val view: ImageView,
    private val index: Int
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, first: Boolean): Boolean {
        if (isHeicSource(this.model)) {
            if (!checkHeicDecodable(context)) {
                // ✅ 关键：启动重试，返回 true
                view.post { postRetry(context, e, view, this.model, index) }
                return true
            }
        }
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>?, dataSource: DataSource, first: Boolean): Boolean {
        return false // 不拦截成功
    }

    companion object {
        private fun postRetry(context: Context, e: GlideException?, view: ImageView, model: Any?, index: Int) {
            runCallbackDelegate(context, checkHeicDecodeError(e?.message)) { reloadImage(context, view, model, index) }
        }

        private fun reloadImage(context: Context, view: ImageView, model: Any?, index: Int) {
            loadRoundedNoPlaceholder(context, view, model.toCompatibleUrl(), index)
        }
    }
}
