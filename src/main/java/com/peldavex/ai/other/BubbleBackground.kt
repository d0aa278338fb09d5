/*
 * Draws a chat bubble as one Path: a rounded box inset from the bounds by the arrow width on the
 * arrow side, plus a triangle sticking out from that side. The path is filled first, and the
 * border is drawn over it only when the stroke width is above zero. DrawableBuilder collects the
 * settings and build hands the builder itself to the drawable. The drawable therefore reads shape,
 * gravity, arrow, radius and stroke width from the builder at each draw, while the colors are
 * fixed into the paints when it is built.
 */
package com.peldavex.ai.other

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View

/**
 * A chat bubble background: a rounded box with a border and, for shape 3 (the other side) or
 * shape 5 (the user's side), an arrow of arrowWidth on the left or right, at the top or bottom.
 */
class BubbleBackground private constructor(private val builder: DrawableBuilder) : Drawable() {

    /**
     * Colors are copied into the paints here, so setting colors on the builder after build does
     * not change a built bubble.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.fillColor }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = builder.strokeColor
        strokeWidth = builder.strokeWidth.toFloat()
    }

    /**
     * Rebuilds the path on every draw, so bounds changes and builder geometry changes take effect
     * on the next draw.
     */
    override fun draw(canvas: Canvas) {
        val path = bubblePath()
        canvas.drawPath(path, fillPaint)
        // The live builder value decides whether the border is drawn; a width of 0 gives a bubble
        // with no border.
        if (builder.strokeWidth > 0) {
            canvas.drawPath(path, strokePaint)
        }
    }

    /**
     * Only shape 3 or shape 5 gives an arrow; any other shape draws a plain rounded box that fills
     * the bounds.
     */
    private fun bubblePath(): Path {
        val arrow = builder.arrowWidth.toFloat()
        // For shape 3 with bounds 0..200 wide and an arrow of 10, the box runs from x 10 to x 200,
        // and the 10 pixels on the left are left free for the arrow.
        val left = if (builder.shape == SHAPE_LEFT) arrow else 0f
        val right = if (builder.shape == SHAPE_RIGHT) arrow else 0f
        // The top and bottom of the box stay at the bounds; only the arrow side is inset.
        val box = RectF(bounds.left + left, bounds.top.toFloat(), bounds.right - right, bounds.bottom.toFloat())
        val radius = builder.cornerRadius.toFloat()
        val path = Path().apply { addRoundRect(box, radius, radius, Path.Direction.CW) }
        // An arrow width of 0 draws no triangle even for shapes 3 and 5.
        if (arrow > 0 && (left > 0 || right > 0)) {
            // The arrow is two arrow widths tall. With radius 8 and arrow 10, gravity TOP starts
            // it at box.top + 8, and BOTTOM starts it at box.bottom − 28, so it clears the corner
            // curve. Any gravity other than exactly Gravity.BOTTOM counts as top.
            val top = if (builder.gravity == Gravity.BOTTOM) box.bottom - radius - arrow * 2 else box.top + radius
            val edge = if (left > 0) box.left else box.right
            // The tip lies one arrow width outside the box, within the space inset on that side,
            // so it stays inside the bounds.
            val tip = if (left > 0) box.left - arrow else box.right + arrow
            // Continuing the example for shape 3 with TOP gravity, the triangle runs (10, 8) → (0,
            // 18) → (10, 28), then closes back along the box edge.
            path.moveTo(edge, top)
            path.lineTo(tip, top + arrow)
            path.lineTo(edge, top + arrow * 2)
            path.close()
        }
        return path
    }

    /**
     * Applies the same alpha to fill and border, so the whole bubble fades together.
     */
    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    /**
     * Reports translucent, since the area around the rounded corners and the arrow is not painted.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Every field starts at 0 except gravity, which starts at TOP. So a builder given no color,
     * width or shape draws a transparent plain box.
     */
    class DrawableBuilder(@Suppress("UNUSED_PARAMETER") context: Context) {
        internal var shape = 0
        internal var gravity = Gravity.TOP
        internal var strokeWidth = 0
        internal var strokeColor = 0
        internal var arrowWidth = 0
        internal var cornerRadius = 0
        internal var fillColor = 0

        fun shape(shape: Int) = apply { this.shape = shape }
        fun gravity(gravity: Int) = apply { this.gravity = gravity }
        fun strokeWidth(width: Int) = apply { this.strokeWidth = width }
        fun strokeColor(color: Int) = apply { this.strokeColor = color }
        fun arrowWidth(width: Int) = apply { this.arrowWidth = width }
        fun cornerRadius(radius: Int) = apply { this.cornerRadius = radius }
        fun fillColor(color: Int) = apply { this.fillColor = color }

        /**
         * Passes this builder, not a copy, to the drawable, which keeps reading it.
         */
        fun build(): Drawable = BubbleBackground(this)

        fun into(view: View) {
            view.background = build()
        }
    }

    /**
     * These are the only shape values that give an arrow: 3 puts it on the left, 5 on the right.
     */
    companion object {
        const val SHAPE_LEFT = 3
        const val SHAPE_RIGHT = 5
    }
}
