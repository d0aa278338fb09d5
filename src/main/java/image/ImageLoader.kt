package image

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Loads remote images into views with Glide.
 */
object ImageLoader {

    fun load(context: Context, view: ImageView?, url: String?) {
        view ?: return
        Glide.with(context).load(url).into(view)
    }

    /** Without the cross-fade, for images shown at once. */
    fun loadIntoImmediately(context: Context, view: ImageView?, url: String?) {
        view ?: return
        Glide.with(context).load(url).dontAnimate().into(view)
    }

    fun loadAvatar(context: Context, view: ImageView?, url: String?) {
        view ?: return
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view)
    }

    /** The decorative frame drawn around an avatar. */
    fun loadAvatarFrame(context: Context, view: ImageView?, url: String?) {
        view ?: return
        Glide.with(context).load(url).fitCenter().into(view)
    }

    fun loadBackground(context: Context, view: ImageView?, url: String?) {
        view ?: return
        Glide.with(context).load(url).centerCrop().into(view)
    }

    fun loadImageWithPlaceholder(context: Context, view: ImageView?, url: String?, @DrawableRes placeholder: Int) {
        view ?: return
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    /** Rounded corners of [radius] px. */
    fun loadRound(context: Context?, view: ImageView?, url: String?, radius: Int) {
        if (context == null || view == null) return
        Glide.with(context).load(url).transform(CenterCrop(), RoundedCorners(maxOf(radius, 1))).into(view)
    }
}
