package com.peldavex.ai.extendedfunction

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Colours every occurrence of [text] in this view's text with [res]. */
fun TextView.highlight(text: String, @ColorRes res: Int) {
    this.text = highlightKeywords(this.text.toString(), context, listOf(text), res)
}

/** [text] with every occurrence of each keyword coloured with [res]. */
fun highlightKeywords(text: String, context: Context, keywords: List<String>, @ColorRes res: Int): CharSequence {
    val spannable = SpannableString(text)
    val color = ContextCompat.getColor(context, res)
    for (keyword in keywords) {
        if (keyword.isEmpty()) continue
        var start = text.indexOf(keyword)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(keyword, start + keyword.length)
        }
    }
    return spannable
}

/** This string, or [default] when it is null or empty. */
fun String?.orDefault(default: String): String = if (isNullOrEmpty()) default else this

@JvmName("valueOrDefault")
fun orDefault(value: String?, default: String): String = value.orDefault(default)

fun Int?.orDefault(default: Int = 0): Int = this ?: default

fun orDefault(value: Int?): Int = value.orDefault()

/** This string as a number, or [default] when it is not one. */
fun String?.toLongOrDefault(default: Long = 0): Long = this?.trim()?.toLongOrNull() ?: default

fun dpToPx(dp: Int, context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

/** The name to show for a contact: the remark the user gave it, else its nickname. */
fun displayName(nickname: String?, remark: String?): String? = if (remark.isNullOrEmpty()) nickname else remark

/** The nickname followed by the user's code, e.g. "Anna (10086)"; the nickname alone when there is no code. */
fun formatUserName(nickname: String?, code: String?): String =
    if (code.isNullOrEmpty()) nickname.orEmpty() else "${nickname.orEmpty()} ($code)"

/** Shows [html] (a string resource with simple tags such as <font> or <b>) as styled text. */
fun setRichText(view: TextView, html: String?) {
    view.text = androidx.core.text.HtmlCompat.fromHtml(html.orEmpty(), androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * A stored image path as a full URL: a path the server gave relative to itself is joined to the server URL.
 * [type] is the cover kind the server sends beside it; every kind is addressed the same way.
 */
@Suppress("UNUSED_PARAMETER")
fun String?.toImageUrl(type: Int?): String? =
    if (isNullOrEmpty() || startsWith("http://") || startsWith("https://")) this
    else com.peldavex.ai.other.AppConfig.getServerUrl().trimEnd('/') + "/" + trimStart('/')
