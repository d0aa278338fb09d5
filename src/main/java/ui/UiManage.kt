/*
 * Shared looks of the app's screens.
 */
package ui

import com.peldavex.ai.R

class UiManage {
    companion object {
        /** The rounded white card behind a centred dialog. */
        fun dialogBackgroundRes(): Int = R.drawable.share_dialog_bg
    }
}
