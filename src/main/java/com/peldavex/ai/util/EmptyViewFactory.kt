package com.peldavex.ai.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.peldavex.ai.R

/**
 * The view a list shows when it has nothing: an icon above a hint (and a second line).
 */
object EmptyViewFactory {

    fun createEmptyView(context: Context, @DrawableRes icon: Int, text: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.empty_view, null)
        view.findViewById<ImageView>(R.id.ivEmptyIcon)?.setImageResource(icon)
        view.findViewById<TextView>(R.id.tvEmptyText)?.text = text
        return view
    }

    /** With a second line of text under the hint; a tap on it calls [onClick]. */
    fun createEmptyView(context: Context, @DrawableRes image: Int, title: String, content: String, onClick: () -> Unit): View {
        val view = createEmptyView(context, image, title)
        view.findViewById<TextView>(R.id.tvEmptyContent)?.apply {
            text = content
            visibility = View.VISIBLE
        }
        view.setOnClickListener { onClick() }
        return view
    }
}
