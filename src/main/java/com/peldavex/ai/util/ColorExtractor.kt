package com.peldavex.ai.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import androidx.core.content.ContextCompat
import com.peldavex.ai.R

/**
 * The main colour of a loaded image, for tinting what surrounds it.
 */
object ColorExtractor {

    /** The average of a grid of up to 32 x 32 opaque pixels sampled across [bitmap]; the accent colour when none is opaque. */
    fun extractColor(bitmap: Bitmap, context: Context): Int {
        val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.config == Bitmap.Config.HARDWARE) {
            bitmap.copy(Bitmap.Config.ARGB_8888, false)
        } else bitmap
        val step = maxOf(1, maxOf(source.width, source.height) / 32)
        var red = 0L
        var green = 0L
        var blue = 0L
        var count = 0
        for (y in 0 until source.height step step) {
            for (x in 0 until source.width step step) {
                val pixel = source.getPixel(x, y)
                if (Color.alpha(pixel) < 128) continue
                red += Color.red(pixel)
                green += Color.green(pixel)
                blue += Color.blue(pixel)
                count++
            }
        }
        if (count == 0) return ContextCompat.getColor(context, R.color.common_accent_color)
        return Color.rgb((red / count).toInt(), (green / count).toInt(), (blue / count).toInt())
    }
}
