package com.peldavex.ai.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.peldavex.ai.R

/**
 * desc: 说明对话框
 */
class ExplainDialog() : DialogFragment() {

    /**
     * title and content are kept in the arguments, which the fragment manager hands back to the
     * dialog it recreates (after a rotation or a restored process) through the no-argument
     * constructor.
     */
    constructor(title: String, content: String) : this() {
        arguments = Bundle().apply {
            putString("title", title)
            putString("content", content)
        }
    }

    private val title: String get() = arguments?.getString("title").orEmpty()
    private val content: String get() = arguments?.getString("content").orEmpty()

    /**
     * Inflated without attaching to the container, because the dialog window hosts the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_explain, container, false) // Inflate the custom layout
    }

    override fun onStart() {
        super.onStart()
        // The window size is set in onStart, once the dialog window exists. Width is 90% of the
        // screen, e.g. 1080 px gives 972 px; height follows the content.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT
        ) // Adjust the size as needed
        dialog?.window?.setGravity(Gravity.CENTER) // Center the dialog

        // Clears the window's default background so only the layout's own background is drawn.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        ) // For a transparent background
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val close by lazy {
            view.findViewById<AppCompatImageView>(R.id.close)
        }

        val tvTitle by lazy {
            view.findViewById<TextView>(R.id.tvTitle)
        }

        val tvContent by lazy {
            view.findViewById<TextView>(R.id.tvContent)
        }

        // title and content come from the arguments and are applied each time the view is
        // created.
        tvTitle?.text = title

        tvContent?.text = content

        // Set up click listeners or other view logic here if needed
        close?.setOnClickListener {
            dismiss()
        }

    }
}
