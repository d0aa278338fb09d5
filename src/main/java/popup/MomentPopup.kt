/*
 * A dropdown popup inflated from moment_popup with a transparent background. It is focusable and
 * closes on an outside touch. Both items share one click handler: it dismisses the popup first,
 * then passes the tapped item's displayed text to the listener. The listener therefore tells the
 * items apart by their localized text, which for the like item depends on the last setLikeStatus
 * call.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.peldavex.ai.R

/**
 * The like / comment choice beside a moment. The like item reads "praise" or, once liked, "liked";
 * a tap closes the popup and hands the item's text to the listener.
 */
class MomentPopup(context: Context, likeStatus: Int) : PopupWindow(context) {

    private val tvPraise: TextView
    private var listener: ((String) -> Unit)? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.moment_popup, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The non-null assertions throw at construction if the layout lacks either view.
        tvPraise = contentView.findViewById<TextView>(R.id.tvPraise)!!
        val tvComment = contentView.findViewById<TextView>(R.id.tvComment)!!
        setLikeStatus(likeStatus)
        for (item in listOf(tvPraise, tvComment)) {
            item.setOnClickListener {
                dismiss()
                // A tap before setOnItemClickListener only closes the popup.
                listener?.invoke(item.text.toString())
            }
        }
    }

    fun setOnItemClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun setLikeStatus(likeStatus: Int) {
        // Only 1 shows the liked text; any other value, 0 or negative included, shows praise.
        tvPraise.setText(if (likeStatus == 1) R.string.adapter_liked else R.string.adapter_praise)
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
