/*
 * An edit text that refuses input which would make its text stop matching the regular expression
 * given by the inputRegex attribute (or setInputRegex); setContentText puts the cursor at the end.
 */
package com.peldavex.widget.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.peldavex.ai.R
import java.util.regex.Pattern

class RegexEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val regexFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val pattern = inputPattern ?: return@InputFilter null
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        if (pattern.matcher(result).matches()) null else ""
    }

    private var inputPattern: Pattern? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RegexEditText)
        setInputRegex(array.getString(R.styleable.RegexEditText_inputRegex))
        array.recycle()
        filters = filters + regexFilter
    }

    fun setInputRegex(regex: String?) {
        inputPattern = if (regex.isNullOrEmpty()) null else Pattern.compile(regex)
    }

    fun setContentText(text: String?) {
        setText(text)
        setSelection(length())
    }
}
