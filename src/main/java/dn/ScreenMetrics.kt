package dn

import runtime.AppRuntime

/**
 * The screen's size.
 */
object ScreenMetrics {

    /** The screen width in pixels. */
    fun getScreenWidth(): Int = AppRuntime.instance.context.resources.displayMetrics.widthPixels
}
