/*
 * A video player view (the platform VideoView) and the way a play time is written.
 */
package com.peldavex.ai.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import java.util.Locale

class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {

    companion object {
        /** [millis] as m:ss, or h:mm:ss from an hour up. */
        fun formatDuration(millis: Int): String {
            val seconds = millis.coerceAtLeast(0) / 1000
            val h = seconds / 3600
            val m = seconds % 3600 / 60
            val s = seconds % 60
            return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
            else String.format(Locale.ROOT, "%d:%02d", m, s)
        }
    }
}
