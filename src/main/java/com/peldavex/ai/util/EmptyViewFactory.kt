package com.peldavex.ai.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.peldavex.ai.R

/**
 * The view a list shows when it has nothing: an icon above a hint.
 */
object EmptyViewFactory {

    fun createEmptyView(context: Context, @DrawableRes icon: Int, text: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.empty_view, null)
        view.findViewById<ImageView>(R.id.ivEmptyIcon)?.setImageResource(icon)
        view.findViewById<TextView>(R.id.tvEmptyText)?.text = text
        return view
    }
}
