package ui

import com.peldavex.ai.R

/**
 * Window animation styles of the dialogs.
 */
object AnimAction {

    fun centerAnim(): Int = R.style.ScaleAnimStyle

    fun bottomAnim(): Int = R.style.BottomAnimStyle
}
