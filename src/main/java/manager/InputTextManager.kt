/*
 * build() registers this one watcher on every added field and sets the main view's enabled flag at
 * once; each later edit rechecks all fields. Call addView and setMain before build(): a field
 * added afterwards gets no watcher, so editing only that field does not update the main view.
 */
package manager

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/**
 * Enables a main view (the submit button of a form) only while every added text field holds text:
 * `InputTextManager.with(activity).addView(field)…setMain(button).build()`.
 */
class InputTextManager private constructor() : TextWatcher {

    private val views = ArrayList<TextView>()
    private var mainView: View? = null

    fun addView(view: TextView?): InputTextManager = apply { view?.let { views.add(it) } }

    fun setMain(view: View): InputTextManager = apply { mainView = view }

    fun build(): InputTextManager = apply {
        views.forEach { it.addTextChangedListener(this) }
        notifyChanged()
    }

    private fun notifyChanged() {
        // With no fields added, all() is true, so the main view is enabled; if setMain was never
        // called, nothing changes.
        mainView?.isEnabled = views.all { it.text.isNotEmpty() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = notifyChanged()

    companion object {
        @JvmStatic
        fun with(@Suppress("UNUSED_PARAMETER") activity: Activity): InputTextManager = InputTextManager()
    }
}
