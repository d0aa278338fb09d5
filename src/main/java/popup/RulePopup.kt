/*
 * Each call to showAsDropDown builds and shows a new PopupWindow and keeps no reference to it. The
 * popup therefore closes only by an outside touch or the back key, since it is created focusable.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.peldavex.ai.R

/**
 * A popup under the call screen's rule button that explains how call time is charged.
 */
class RulePopup {

    class Builder(private val context: Context) {

        fun showAsDropDown(anchor: View?) {
            // A null anchor shows nothing.
            anchor ?: return
            val view = LayoutInflater.from(context).inflate(R.layout.rule_popup, null)
            PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                showAsDropDown(anchor)
            }
        }
    }
}
