package com.peldavex.ai.ui.dialogFragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.peldavex.ai.R
import com.peldavex.ai.event.AppEvent
import image.ImageLoader

/**
 * The daily membership offer: its title, text and picture; "view" opens the member tab. It grants nothing.
 */
class DailyVipDialog : DialogFragment() {

    private var title: String? = null
    private var content: String? = null
    private var image: String? = null

    companion object {
        fun create(): DailyVipDialog = DailyVipDialog()
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setContent(content: String?) {
        this.content = content
    }

    fun setImage(image: String?) {
        this.image = image
    }

    // kept with the saved state, so a dialog recreated after a rotation shows them again
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            title = it.getString("title")
            content = it.getString("content")
            image = it.getString("image")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("content", content)
        outState.putString("image", image)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.daily_vip_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // the layout's root is 300dp wide, lost when inflated without a parent
        dialog?.window?.setLayout((300 * resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvTitle)?.text = title
        view.findViewById<TextView>(R.id.tvContent)?.text = content
        ImageLoader.load(requireContext(), view.findViewById<ImageView>(R.id.ivImage), image)
        view.findViewById<View>(R.id.tvBtnGo)?.setOnClickListener {
            dismiss()
            // HomeActivity switches to the member tab
            AppEvent.KeyValueEvent("member_switch", "1").post()
        }
        view.findViewById<View>(R.id.ivClose)?.setOnClickListener { dismiss() }
    }
}
