/*
 * The pager of the app's tab screens (home, forum, records): an androidx ViewPager.
 */
package com.peldavex.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class NestedViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs)
