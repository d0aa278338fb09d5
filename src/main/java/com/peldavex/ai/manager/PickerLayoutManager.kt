/*
 * Lays out a RecyclerView as a picker: items scale by their distance from the centre, and can also
 * fade, while the snap helper settles the nearest item in the centre. With a nonzero visibleCount,
 * onMeasure sizes the list to that many first-item extents and pads it so the end items can reach
 * the centre. Scaling runs after each layout pass and before each scroll step. When scrolling
 * stops, the centred position goes to the listener.
 */
package com.peldavex.ai.manager

import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import kotlin.math.abs
import kotlin.math.min

class PickerLayoutManager private constructor(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val visibleCount: Int,
    private val minScale: Float,
    private val alphaEnabled: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * getCenterPosition reads the snapped view from this, and onAttachedToWindow attaches it to
     * the RecyclerView.
     */
    private val snapHelper: LinearSnapHelper = LinearSnapHelper()
    /**
     * Set only between attach and detach; onMeasure dereferences it with !!, so measuring relies
     * on the manager being attached first.
     */
    private var recyclerView: RecyclerView? = null
    private var selectedListener: OnItemSelectedListener? = null
    /**
     * Auto-measure is asked for only when visibleCount is 0; otherwise the size comes from
     * onMeasure below.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return visibleCount == 0
    }

    fun getCenterPosition(): Int {
        // Returns 0 when there is no snap view, such as with no children, which looks the same as
        // a real item at position 0.
        val view: View = snapHelper.findSnapView(this) ?: return 0
        return getPosition(view)
    }

    private fun scaleHorizontally() {
        val midPoint = width / 2f
        val d1 = midPoint
        // Scale falls linearly from 1 at the centre to minScale at distance d1 or beyond; with
        // width 1000 and minScale 0.6, a child centred at 250 gives 1 - 0.4 * 250 / 500 = 0.8, and
        // one at 0 gives 0.6.
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // 获取子项中心点
            val childMidPoint = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f
            // 获取子项距离屏幕中心的距离
            val d2 = abs(midPoint - childMidPoint).coerceAtMost(d1)
            // 不能小于最小缩放比
            val scale = 1 - (1 - minScale) * d2 / d1
            child.scaleX = scale
            child.scaleY = scale
            // Alpha reuses the scale factor, so with minScale 0.6 the farthest items are 60
            // percent opaque.
            if (alphaEnabled) {
                child.alpha = scale
            }
        }
    }

    /**
     * Works like scaleHorizontally on the vertical axis, with half the height as both the centre
     * and the distance where minScale is reached.
     */
    private fun scaleVertically() {
        val midPoint = height / 2f
        val d1 = midPoint
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // 获取子项中心点
            val childMidPoint = (getDecoratedBottom(child) + getDecoratedTop(child)) / 2f
            // 获取子项距离屏幕中间的距离
            val d2 = min(d1, abs(midPoint - childMidPoint))
            // 不能小于最小缩放比
            val scale = 1 - (1 - minScale) * d2 / d1
            child.scaleX = scale
            child.scaleY = scale
            if (alphaEnabled) {
                child.alpha = scale
            }
        }
    }

    override fun onAttachedToWindow(recyclerView: RecyclerView) {
        super.onAttachedToWindow(recyclerView)
        this.recyclerView = recyclerView
        // Together with the padding from onMeasure, this lets items draw inside the padded area,
        // so the first and last items can sit at the centre.
        this.recyclerView!!.clipToPadding = false
        snapHelper.attachToRecyclerView(this.recyclerView)
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // Scaling has to follow super.onLayoutChildren, because the decorated bounds it just set
        // drive the scale.
        if (itemCount >= 0 && !state.isPreLayout) {
            if (orientation == HORIZONTAL) {
                scaleHorizontally()
            } else if (orientation == VERTICAL) {
                scaleVertically()
            }
        }
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        var width: Int
        var height: Int
        width = chooseSize(
            widthSpec,
            paddingLeft + paddingRight,
            ViewCompat.getMinimumWidth(recyclerView!!)
        )
        height = chooseSize(
            heightSpec,
            paddingTop + paddingBottom,
            ViewCompat.getMinimumHeight(recyclerView!!)
        )
        // The measured extent of the first item stands in for every item's extent.
        if (state.itemCount != 0 && visibleCount != 0) {
            val scrap = recycler.getViewForPosition(0)
            val lp = scrap.layoutParams
            scrap.measure(
                getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec), paddingLeft + paddingRight, lp.width, canScrollHorizontally()),
                getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), View.MeasureSpec.getMode(heightSpec), paddingTop + paddingBottom, lp.height, canScrollVertically()))
            if (orientation == HORIZONTAL) {
                val childWidth = scrap.measuredWidth
                // With visibleCount 5 and 100px items, padding is (5 - 1) / 2 * 100 = 200 on each
                // side and the total is 500, so item 0 fits the centre slot.
                val padding = (visibleCount - 1) / 2 * childWidth
                recyclerView!!.setPadding(padding, 0, padding, 0)
                width = childWidth * visibleCount
            } else if (orientation == VERTICAL) {
                val childHeight = scrap.measuredHeight
                val padding = (visibleCount - 1) / 2 * childHeight
                recyclerView!!.setPadding(0, padding, 0, padding)
                height = childHeight * visibleCount
            }
        }
        setMeasuredDimension(width, height)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Reporting only at idle means the listener gets the settled position, not the positions
        // passed during a fling.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (recyclerView != null && selectedListener != null) {
                selectedListener!!.onItemSelected(recyclerView!!, getCenterPosition())
            }
        }
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        selectedListener = listener
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // Children are scaled as they are placed before this step; super then moves them by dx and
        // returns the distance consumed.
        scaleHorizontally()
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        scaleVertically()
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(recyclerView: RecyclerView, position: Int)
    }

    /**
     * The listener is not a constructor parameter, so build applies it after construction.
     */
    class Builder(private val context: Context) {
        private var orientation = VERTICAL
        private var reverseLayout = false
        private var listener: OnItemSelectedListener? = null
        private var visibleCount: Int
        private var minScale: Float
        private var alphaEnabled: Boolean
        fun setOrientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        fun setReverseLayout(reverseLayout: Boolean): Builder {
            this.reverseLayout = reverseLayout
            return this
        }

        fun setVisibleCount(visibleCount: Int): Builder {
            this.visibleCount = visibleCount
            return this
        }

        fun setListener(listener: OnItemSelectedListener?): Builder {
            this.listener = listener
            return this
        }

        fun setMinScale(minScale: Float): Builder {
            this.minScale = minScale
            return this
        }

        fun setAlphaEnabled(alphaEnabled: Boolean): Builder {
            this.alphaEnabled = alphaEnabled
            return this
        }

        fun build(): PickerLayoutManager {
            val manager = PickerLayoutManager(
                context, orientation, reverseLayout,
                visibleCount, minScale, alphaEnabled
            )
            manager.setOnItemSelectedListener(listener)
            return manager
        }

        fun attachTo(recyclerView: RecyclerView) {
            recyclerView.layoutManager = build()
        }

        /**
         * Defaults are three visible items, smallest scale 0.6 and fading on, with vertical
         * orientation and no reverse layout.
         */
        init {
            visibleCount = 3
            minScale = 0.6f
            alphaEnabled = true
        }
    }
}
