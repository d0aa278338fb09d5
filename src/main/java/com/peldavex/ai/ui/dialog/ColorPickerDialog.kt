/*
 * Builds a color picker dialog in which a picker view drives an alpha slider, a brightness slider
 * and a preview chip that shows the chosen color and its hex code. The builder inflates the layout
 * and wires up the sliders in init. setInitialColor stores a starting color and, once layout is
 * done, selects it and resyncs the sliders. A drag by the user sets userPicked, and on confirm
 * that flag decides whether the callback gets the stored initial color or the picker's current
 * envelope, while cancel only dismisses.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import base.BaseDialog
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.skydoves.colorpickerview.sliders.AlphaSlideBar
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar
import com.hjq.shape.view.ShapeTextView
import com.peldavex.ai.R

/**
 * desc   : 颜色选择器对话框
 */
class ColorPickerDialog {

    class ColorPickerBuilder(context: Context) : BaseDialog.BaseDialogBuilder<ColorPickerBuilder>(context) {

        private val alphaBar: AlphaSlideBar? by lazy { findViewById(R.id.alphaSlideBar) }
        private val brightnessBar: BrightnessSlideBar? by lazy { findViewById(R.id.brightnessSlideBar) }
        private val colorPickerView: ColorPickerView? by lazy { findViewById(R.id.colorPickerView) }
        private val previewView: ShapeTextView? by lazy { findViewById(R.id.stvContent) }
        /**
         * Every check treats 0 as "no initial color", so fully transparent black (0x00000000) can
         * never be preset or returned as the untouched initial value.
         */
        private var initialColor = 0
        /**
         * Only the color listener sets this, and only for user-originated changes; nothing resets
         * it, so once the user drags it stays true for this builder.
         */
        private var userPicked = false

        private var confirmCallback: ((ColorEnvelope?) -> Unit)? = null

        init {
            setContentView(R.layout.color_picker_dialog)
            setOnClickListener(R.id.tvBtnCancel, R.id.tvBtnConfirm)
            // The sliders and the preview work with or without an initial color.
            bindSliders()
        }

        // 设置颜色并刷新预览
        private fun applyColor(color: Int) {
            // The selection is set programmatically, so the listener sees fromUser false and
            // userPicked stays unchanged.
            colorPickerView?.selectByHsvColor(color)
            // Rebinding attaches the sliders and replaces the listener again; because initialColor
            // is nonzero by now, it also posts syncSliders.
            bindSliders()
            previewView?.shapeDrawableBuilder?.setSolidColor(color)?.intoBackground()
            previewView?.text = ColorEnvelope(color).hexCode
        }

        private fun bindSliders() {

            // 绑定
            colorPickerView?.attachAlphaSlider(alphaBar!!)
            colorPickerView?.attachBrightnessSlider(brightnessBar!!)

            // Only user changes update the preview here; programmatic selections refresh the
            // preview through applyColor.
            colorPickerView?.setColorListener(object : ColorEnvelopeListener {
                override fun onColorSelected(colorEnvelope: ColorEnvelope?, fromUser: Boolean) {
                    if (fromUser) {
                        userPicked = true
                        colorEnvelope?.let {
                            previewView?.shapeDrawableBuilder?.setSolidColor(it.color)?.intoBackground()
                            previewView?.text = it.hexCode
                        }
                    }
                }
            })

            // View 布局完成后再初始化
            if (initialColor != 0) {
                // Posting defers the sync until the picker has been laid out, when slider selector
                // positions can be placed.
                colorPickerView?.post {
                    syncSliders()
                }
            }
        }

        // 按初始颜色同步透明度和亮度滑块
        private fun syncSliders() {
            // Selector positions are fractions from 0 to 1, for example initialColor 0x80FF0000
            // gives alpha 128/255 ≈ 0.50, and its HSV value hsv[2] is 1.0 for pure red.
            val alpha = Color.alpha(initialColor) / 255f
            val hsv = FloatArray(3).also { Color.colorToHSV(initialColor, it) }
            alphaBar?.post { alphaBar?.setSelectorPosition(alpha) }
            brightnessBar?.post { brightnessBar?.setSelectorPosition(hsv[2]) }
        }

        fun setInitialColor(color: Int): ColorPickerBuilder {
            initialColor = color
            // A zero color is stored but nothing is selected, so the picker keeps its own default.
            if (color != 0) {
                // 延迟到布局完成后再同步
                colorPickerView?.post {
                    applyColor(color)
                }
            }
            return this
        }

        fun setCallback(callback: (ColorEnvelope?) -> Unit): ColorPickerBuilder {
            confirmCallback = callback
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.tvBtnCancel -> {
                    dismiss()
                }
                R.id.tvBtnConfirm -> {
                    // 没更动过,就直接赋初值,否则返回值;
                    // 用户没动过滑块，直接返回初始颜色
                    if (!userPicked && initialColor != 0) {
                        confirmCallback?.invoke(ColorEnvelope(initialColor))
                    } else {
                        // This branch also runs when no initial color was set, even if the user
                        // never touched the picker, so it returns whatever the picker currently
                        // holds, which may be null.
                        confirmCallback?.invoke(colorPickerView?.colorEnvelope)
                    }
                    dismiss()
                }
            }
        }
    }
}
