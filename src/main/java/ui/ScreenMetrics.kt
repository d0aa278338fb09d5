package ui

import runtime.AppRuntime

/**
 * Sizes of the device's screen.
 */
object ScreenMetrics {

    /** Screen width in px */
    fun getScreenWidth(): Int = AppRuntime.instance.context.resources.displayMetrics.widthPixels
}
