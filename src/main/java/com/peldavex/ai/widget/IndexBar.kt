/*
 * A vertical A–Z plus # index strip that reports which letter a finger is over. onDraw splits the
 * height between topOffset and bottomOffset into 27 equal cells and stores cellHeight. handleTouch
 * uses cellHeight to map a y coordinate to a letter, so touch mapping follows the last draw.
 * dispatchTouchEvent accepts touches up to TOUCH_MARGIN pixels beyond either side, clamps their x
 * into the view and handles them directly. The listener fires only when the selected cell changes,
 * and lifting or cancelling clears the gray highlight.
 */
package com.peldavex.ai.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 扩展了左右两侧的操作区域，在进行触摸操作时，有效区域会扩大。
 */
class IndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 常量集中定义
    companion object {
        private const val TOUCH_MARGIN = 100f // 触摸逃逸边距（单位：像素）
    }

    // 合并字母与特殊字符
    private val letters = ('A'..'Z').toList() + '#'

    // 字母绘制画笔
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // 添加 dp 转换
        textSize = 11 * resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
    }

    // 动态计算尺寸（避免硬编码）
    private var cellHeight = 0f
    /**
     * Receives the letter and its index, from 0 to 26.
     */
    private var listener: ((Char, Int) -> Unit)? = null
    /**
     * -1 means no letter is highlighted.
     */
    private var selectedIndex = -1
    var topOffset = 0f  // 顶部偏移
        private set
    var bottomOffset = 0f // 底部偏移
        private set

    // 设置字母选中回调
    fun setListener(listener: (Char, Int) -> Unit) {
        this.listener = listener
    }

    // 设置顶部和底部偏移
    fun setOffsets(top: Float, bottom: Float) {
        // Invalidating makes onDraw recompute cellHeight with the new offsets.
        topOffset = top
        bottomOffset = bottom
        invalidate()
    }

    /**
     * 统一触摸事件处理
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Example: a height of 600 with offsets 20 and 40 gives a cellHeight of 20. A y of
                // 115 gives 95 / 20 = 4.75, truncated to 4, which is the letter E. Touches above
                // or below the cells clamp to A or #.
                val index = ((event.y - topOffset) / cellHeight).toInt()
                    .coerceIn(0, letters.size - 1)

                // Skipping an unchanged index stops repeated callbacks while the finger drags
                // within one cell.
                if (index >= 0 && index != selectedIndex) {
                    selectedIndex = index
                    letters[index].also { letter ->
                        listener?.invoke(letter, index)
                    }
                    invalidate()
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedIndex = -1
                invalidate()
                return true
            }
        }
        // Any other action falls back to View's default handling.
        return super.onTouchEvent(event)
    }

    /**
     * 在扩展边距内直接处理触摸事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 仅处理在控件范围内及扩展边距内的事件
        if (ev.x >= -TOUCH_MARGIN && ev.x <= width + TOUCH_MARGIN &&
            ev.y >= 0 && ev.y <= height) {

            // 创建新的MotionEvent以修改位置（避免影响原始事件）
            val modifiedEvent = MotionEvent.obtain(ev).apply {
                // 当x坐标超出控件范围时，将其夹紧到[0, width]范围内
                val clampedX = ev.x.coerceIn(0f, width.toFloat())
                setLocation(clampedX, ev.y)
            }

            // 使用修改后的事件处理
            val result = handleTouch(modifiedEvent)
            // Only the copy made by obtain is recycled, because the original event still belongs
            // to the caller.
            modifiedEvent.recycle()
            // Events inside the widened area are handled here and never reach onTouchEvent.
            return result
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 处理触摸事件逻辑
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return handleTouch(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 动态计算单元格高度（考虑顶部和底部偏移）
        cellHeight = (height - topOffset - bottomOffset) / letters.size

        // Each baseline is the cell center minus half of (descent plus ascent), which centers the
        // glyphs in their cell. For index 0 with topOffset 20 and cellHeight 20, the cell center
        // is 30.
        letters.forEachIndexed { index, char ->
            paint.color = if (index == selectedIndex) Color.GRAY else Color.BLACK
            // 精确计算字符垂直位置
            canvas.drawText(
                char.toString(),
                width / 2f,
                topOffset + cellHeight * (index + 0.5f) -
                        (paint.descent() + paint.ascent()) / 2,
                paint
            )
        }
    }
}
