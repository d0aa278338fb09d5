package com.peldavex.ai.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.peldavex.ai.R

/**
 * A row of bars whose height follows the last volume set (0-255, the RTC linear volume).
 */
class VolumeResponseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.common_accent_color)
    }
    private val bars = 7

    private var level = 0

    fun setVolume(volume: Int) {
        level = volume.coerceIn(0, 255)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = width / (bars * 2f)
        for (i in 0 until bars) {
            // The middle bars are the tallest; a silent stream still shows a low line.
            val weight = 1f - kotlin.math.abs(i - bars / 2) / bars.toFloat()
            val barHeight = maxOf(step, height * weight * level / 255f)
            val left = step * (i * 2 + 0.5f)
            canvas.drawRoundRect(left, (height - barHeight) / 2f, left + step, (height + barHeight) / 2f, step / 2f, step / 2f, paint)
        }
    }
}
