package app.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.shape.layout.ShapeFrameLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import java.security.MessageDigest

/*
 * The loads that the listeners of this package belong to. A remote HEIC/HEIF image that this device cannot decode
 * is loaded again through a compatible URL: the image host's conversion to JPEG.
 */

private const val COMPATIBLE_PARAM = "x-oss-process"
private const val COMPATIBLE_QUERY = "$COMPATIBLE_PARAM=image/format,jpg"

/** A remote http(s) image whose path ends in .heic/.heif and that is not yet asked for in a compatible format. */
fun isHeicSource(model: Any?): Boolean {
    val uri = when (model) {
        is String -> Uri.parse(model)
        is Uri -> model
        else -> return false
    }
    val path = uri.path?.lowercase() ?: return false
    return (uri.scheme == "http" || uri.scheme == "https") && (path.endsWith(".heic") || path.endsWith(".heif")) &&
        uri.getQueryParameter(COMPATIBLE_PARAM) == null
}

/** HEIF decoding needs Android 9 and a HEVC decoder. */
@Suppress("UNUSED_PARAMETER")
fun checkHeicDecodable(context: Context): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
    return MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
        !info.isEncoder && info.supportedTypes.any { it.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, true) }
    }
}

/** Whether a load failed in decoding, not in fetching: Glide's message then names the decoders that failed. */
fun checkHeicDecodeError(message: String?): Boolean = message?.contains("decode", ignoreCase = true) == true

/** Runs [callback] unless [context] is an activity already going away; a decode failure is logged first. */
fun runCallbackDelegate(context: Context, decodeError: Boolean, callback: () -> Unit) {
    if (context is Activity && (context.isFinishing || context.isDestroyed)) return
    if (decodeError) Log.w("ImageLoads", "HEIC image not decodable here, loading it through a compatible URL")
    callback()
}

/** The same image asked for as JPEG, for a HEIC source; any other model unchanged. */
fun Any?.toCompatibleUrl(): Any? {
    if (!isHeicSource(this)) return this
    val url = toString()
    return url + (if (url.contains('?')) "&" else "?") + COMPATIBLE_QUERY
}

fun loadWithPaletteListener(context: Context, view: ImageView, model: Any?, callback: (Int) -> Unit) {
    Glide.with(context).asBitmap().load(model).listener(BitmapColorRetryCallbackListener(model, context, view, callback)).into(view)
}

fun loadWithPaletteCallback(context: Context, view: ImageView, model: Any?, callback: (Int) -> Unit) {
    Glide.with(context).asBitmap().load(model).listener(BitmapColorRetryListener(model, view.context, view, context, callback)).into(view)
}

/** Paints [layout] with a gradient of the image's colour. */
fun loadWithFrameLayoutListener(context: Context, view: ImageView, model: Any?, layout: ShapeFrameLayout?) {
    Glide.with(context).asBitmap().load(model).listener(BitmapGradientFrameListener(model, view.context, view, context, layout)).into(view)
}

/** Paints [layout] with a gradient of the image's colour. */
fun loadWithRelativeLayoutListener(context: Context, view: ImageView, model: Any?, layout: ShapeRelativeLayout?) {
    Glide.with(context).asBitmap().load(model).listener(BitmapGradientLayoutListener(model, view.context, view, context, layout)).into(view)
}

fun loadSimple(context: Context, view: ImageView, model: Any?) {
    Glide.with(context).asBitmap().load(model).listener(BitmapRetryListener(model, context, view)).into(view)
}

fun loadPlain(context: Context, view: ImageView, model: Any?) {
    Glide.with(context).load(model).into(view)
}

/** Centre-cropped with corners of [radius] px. */
fun loadRoundedNoPlaceholder(context: Context, view: ImageView, model: Any?, radius: Int) {
    Glide.with(context).load(model).transform(CenterCrop(), RoundedCorners(maxOf(radius, 1)))
        .listener(DrawableRetryIndexListener(model, context, view, radius)).into(view)
}

fun loadBlurredSimple(context: Context, view: ImageView, model: Any?, radius: Float) {
    Glide.with(context).load(model).transform(BlurTransformation(radius)).listener(DrawableRetryListener(model, view, context, radius)).into(view)
}

/** [callback] hears whether the image was shown; a HEIC image this device cannot decode is retried once compatible. */
fun loadUrlDelegate(context: Context, view: ImageView, url: String, callback: (Boolean) -> Unit) {
    val listener = ConditionalCallbackListener(isHeicSource(url), checkHeicDecodable(context), view, callback, context, url)
    Glide.with(context).load(url).listener(listener).into(view)
}

/** Blurs by scaling down by [radius] and back up with filtering. */
private class BlurTransformation(private val radius: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val factor = radius.coerceAtLeast(1f)
        val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, (toTransform.width / factor).toInt()),
            maxOf(1, (toTransform.height / factor).toInt()), true)
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("app.image.BlurTransformation$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius

    override fun hashCode() = radius.hashCode()
}
