package com.peldavex.ai.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.peldavex.ai.R

/**
 * The view a list shows when it has nothing: a picture, a title and a line of text; a tap on it
 * calls [onClick].
 */
object EmptyViewFactory {

    fun createEmptyView(
        context: Context,
        @DrawableRes image: Int,
        title: String,
        content: String,
        onClick: () -> Unit
    ): View {
        val view = LayoutInflater.from(context).inflate(R.layout.empty_view, null)
        view.findViewById<ImageView>(R.id.ivEmptyImage)!!.setImageResource(image)
        view.findViewById<TextView>(R.id.tvEmptyTitle)!!.text = title
        view.findViewById<TextView>(R.id.tvEmptyContent)!!.text = content
        view.setOnClickListener { onClick() }
        return view
    }
}
