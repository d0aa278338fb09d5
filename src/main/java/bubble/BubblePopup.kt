/*
 * A popup window with a text field and submit and cancel buttons, built by a Builder that needs a
 * non-null anchor. The constructor inflates the layout, draws an arrowed or plain background,
 * styles the field and wires the buttons and text watcher to one Listener. show copies the
 * anchor's text into the field, puts the cursor at its end and drops the popup below the anchor.
 * The listener then hears of edits, submit, cancel, hide and dismiss.
 */
package bubble

import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.peldavex.ai.R
import com.peldavex.ai.other.BubbleBackground

/**
 * An editing bubble shown under a message's text: the text can be changed and submitted, or the
 * edit cancelled.
 */
class BubblePopup private constructor(private val builder: Builder) {

    interface Listener {
        fun onShow()
        fun onClick(view: View?)
        fun onLongClick(view: View?)
        fun onCancel()
        fun onReset()
        fun onSubmit(text: CharSequence?)
        fun onTextChanged(text: String?)
        fun onHide()
        fun onDismiss()
    }

    private var listener: Listener? = null
    private val contentView: View
    private val inputView: EditText?
    private val window: PopupWindow

    init {
        // build calls this constructor only with a non-null anchor, so the !! holds for popups
        // made through the Builder.
        val context = builder.anchor!!.context
        contentView = LayoutInflater.from(context).inflate(R.layout.bubble_popup, null)
        // Both backgrounds fill with bgColor, whose default of 0 is fully transparent.
        contentView.background = if (builder.showArrow) {
            BubbleBackground.DrawableBuilder(context).shape(BubbleBackground.SHAPE_LEFT)
                .arrowWidth(context.resources.getDimensionPixelSize(R.dimen.dp_8))
                .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.dp_8))
                .fillColor(builder.bgColor).build()
        } else {
            GradientDrawable().apply { setColor(builder.bgColor) }
        }
        inputView = contentView.findViewById(R.id.etBubbleInput)
        inputView?.setTextColor(builder.textColor)
        inputView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize)
        inputView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                listener?.onTextChanged(s?.toString())
            }
        })
        // Submit reports the click and then the field's current text; it leaves the popup open, so
        // closing it is up to the listener.
        contentView.findViewById<TextView>(R.id.tvBubbleSubmit)?.setOnClickListener {
            listener?.onClick(it)
            listener?.onSubmit(inputView?.text)
        }
        // The listener hears onCancel before the dismiss, then onDismiss from the window's dismiss
        // listener.
        contentView.findViewById<TextView>(R.id.tvBubbleCancel)?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        // The focusable flag is fixed when the window is built; a popup that is not focusable
        // cannot take keyboard input in its field.
        window = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            builder.focusable).apply {
            isOutsideTouchable = builder.outsideTouchable
            isClippingEnabled = builder.clippingEnabled
            // Fires on every dismissal: cancel, hide, dismiss, or the window closing itself.
            setOnDismissListener { listener?.onDismiss() }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun isShowing(): Boolean = window.isShowing

    /** Opens the bubble under [anchor] with its text to edit. */
    fun show(anchor: TextView?) {
        // A null anchor does nothing.
        anchor ?: return
        inputView?.setText(anchor.text)
        inputView?.setSelection(anchor.length())
        window.showAsDropDown(anchor)
        listener?.onShow()
    }

    /**
     * Only hide calls onHide; cancel and dismiss reach the listener through onDismiss alone.
     */
    fun hide() {
        if (window.isShowing) {
            window.dismiss()
            listener?.onHide()
        }
    }

    fun dismiss() {
        if (window.isShowing) {
            window.dismiss()
        }
    }

    class Builder(internal val anchor: TextView?) {
        internal var textColor = 0
        /**
         * Taken in sp, the unit init applies it with.
         */
        internal var textSize = 14f
        internal var bgColor = 0
        internal var showArrow = false
        internal var outsideTouchable = true
        internal var focusable = true
        internal var clippingEnabled = true

        fun textColor(color: Int) = apply { textColor = color }
        fun textSize(size: Float) = apply { textSize = size }
        fun bgColor(color: Int) = apply { bgColor = color }
        fun showArrow(show: Boolean) = apply { showArrow = show }
        fun outsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }
        fun focusable(focusable: Boolean) = apply { this.focusable = focusable }
        fun clippingEnabled(enabled: Boolean) = apply { clippingEnabled = enabled }

        /** Null when there is no view to anchor to. */
        fun build(): BubblePopup? = anchor?.let { BubblePopup(this) }
    }

    companion object {
        @JvmStatic
        fun close(popup: BubblePopup?) {
            popup?.dismiss()
        }
    }
}
