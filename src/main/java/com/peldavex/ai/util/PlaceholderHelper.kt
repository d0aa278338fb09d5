package com.peldavex.ai.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.peldavex.ai.R

/**
 * Makes the view a list shows when it has nothing: a picture over a line of text.
 */
object PlaceholderHelper {

    fun createEmptyView(context: Context?, @DrawableRes image: Int, text: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.placeholder_empty, null, false)
        view.findViewById<ImageView>(R.id.ivPlaceholder)?.setImageResource(image)
        view.findViewById<TextView>(R.id.tvPlaceholder)?.text = text
        return view
    }
}
