/*
 * Collects standalone extension helpers that animate, size, scroll, throttle and pad Android
 * views. Most helpers work in one of three ways: they drive the view's property animator, run a
 * ValueAnimator that rewrites layoutParams and requests layout on every frame, or launch a
 * main-dispatcher coroutine that changes alpha step by step. expandVertically and collapseHeight
 * are a pair: one grows the height from 0 to a measured value, the other shrinks it to 0 and marks
 * the view GONE. The helpers share no state; throttling keeps its timestamp inside each listener's
 * closure.
 */
package com.peldavex.ai.extendedfunction

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.TouchDelegate
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.peldavex.ai.R


/**
 * RecyclerView 的扩展函数，用于滚动到最后一个 item（显示在顶部）
 */
fun RecyclerView.scrollToLastItem() {
    // The offset scroll is only available on LinearLayoutManager, so other managers, a missing
    // adapter or an empty adapter make this call do nothing.
    val layoutManager = this.layoutManager as? LinearLayoutManager
    val itemCount = this.adapter?.itemCount ?: 0
    if (layoutManager != null && itemCount > 0) {
        val lastPositionIndex = itemCount - 1
        // Posting delays the scroll until queued layout work has run, so the target position is
        // known to the layout manager.
        this.post {
            // The large negative offset asks for the item's top edge to sit far above the list's
            // top, so the list ends up scrolled as far toward that item's end as the layout
            // permits.
            layoutManager.scrollToPositionWithOffset(lastPositionIndex, -99999)
        }
    }
}

/**
 * View 的扩展函数，用于添加一个节流点击事件，防止短时间内重复点击
 * @param delay 延迟时间（毫秒），默认为500毫秒
 * @param action 点击时执行的回调函数
 */
fun View.setThrottledClickListener(
    delay: Long = 500L,
    action: (View) -> Unit
) {
    // Each call creates its own timer in the listener's closure. Because it starts at 0, the first
    // click always passes.
    var lastClickTime = 0L
    setOnClickListener { view ->
        if (System.currentTimeMillis() - lastClickTime >= delay) {
            // With a delay of 500, a click at t=1000 runs and a click at t=1400 (a gap of 400) is
            // dropped. The time is recorded after action returns, so a slow action makes the
            // blocked window longer.
            action(view)
            lastClickTime = System.currentTimeMillis()
        }
    }
}

/**
 * TextView 的扩展函数，用于设置文本及图标
 * 在文本中间添加图标
 * @param text 要设置的文本，可以包含占位符 [ICON]
 * @param drawableRes 图标资源ID
 */
fun TextView.setTextWithIcon(text: String?, @DrawableRes drawableRes: Int = R.mipmap.liuli_20px_icon) {
    // Only the first "[ICON]" is replaced by the image; later occurrences stay as plain text. For
    // "Pay [ICON] now", start is 4 and the span covers 4 to 10.
    // A null text clears the view.
    val spannableString = SpannableString(text.orEmpty())
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    // Bounds must be set before the ImageSpan draws; a drawable with empty bounds draws nothing.
    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    val imageSpan = ImageSpan(drawable!!, ImageSpan.ALIGN_BOTTOM)
    val start = text.orEmpty().indexOf("[ICON]")
    // When there is no placeholder, the plain text is set without an image.
    if (start != -1) {
        spannableString.setSpan(imageSpan, start, start + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    this.text = spannableString
}

/**
 * View 的扩展函数，用于显示视图时应用缩放和淡入动画
 * @param initialScale 初始缩放比例，默认为0.0f
 * @param duration 动画持续时间（毫秒），默认为600毫秒
 * @param interpolator 动画插值器，默认为OvershootInterpolator(2f)
 * @param onEnd 动画结束时的回调函数，默认为null
 */
fun View.showWithScaleAndFade(
    initialScale: Float = 0.0f,
    duration: Long = 600L,
    interpolator: Interpolator = OvershootInterpolator(2f),
    onEnd: (() -> Unit)? = null
) {
    // Cancelling first stops an earlier run from overwriting the reset values below. A cancelled
    // run does not invoke its withEndAction, so its onEnd is skipped.
    this.animate().cancel()

    // 设置初始状态
    this.scaleX = initialScale
    this.scaleY = initialScale
    this.alpha = 0f
    // The view is made visible at scale 0 and alpha 0, so it appears to grow in from nothing.
    this.visibility = View.VISIBLE

    // 执行动画
    this.animate()
        .scaleX(1f)
        .scaleY(1f)
        .alpha(1f)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .withEndAction {
            onEnd?.invoke()
        }
}

/**
 * View 的扩展函数，用于垂直展开视图的动画
 * @param duration 动画持续时间（毫秒），默认为600毫秒
 */
fun View.expandVertically(duration: Long = 600L) {
    // 强制View进行完整测量: as wide as the parent's content, as high as the content needs
    val parentView = this.parent as? View
    val parentWidth = parentView?.let { it.width - it.paddingLeft - it.paddingRight } ?: 0
    this.measure(
        View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // The view must already have layoutParams, because their height is written directly.
    val startHeight = 0
    val endHeight = this.measuredHeight

    // 设置初始高度为0
    this.layoutParams.height = 0
    this.visibility = View.VISIBLE

    // Each frame writes the animated height and requests layout so the parent moves its siblings.
    // With the default interpolator, 0 to 240 is about 120 at the midpoint. Afterwards the height
    // stays at the fixed pixel value and does not return to WRAP_CONTENT.
    val valueAnimator = ValueAnimator.ofInt(startHeight, endHeight).apply {
        addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Int
            this@expandVertically.layoutParams.height = animatedValue
            this@expandVertically.requestLayout()
        }
        this.duration = duration
    }

    valueAnimator.start()
}

/**
 * View 的扩展函数，用于水平展开视图的动画
 * @param duration 动画持续时间（毫秒），默认为600毫秒
 */
fun View.expandHorizontally(duration: Long = 600L) {
    // 强制View进行完整测量: as wide and as high as the content needs
    val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    this.measure(unspecified, unspecified)
    val startWidth = 0
    val endWidth = this.measuredWidth
    // This value holds the measured height; it pins the height so the content keeps its full
    // height while the width grows.
    val height = this.measuredHeight

    // 设置初始宽度为0
    this.layoutParams.width = 0
    // 高度固定为测量得到的高度
    this.layoutParams.height = height
    this.visibility = View.VISIBLE

    // As in expandVertically, every frame writes the width and requests layout, so the view ends
    // at a fixed pixel width.
    val valueAnimator = ValueAnimator.ofInt(startWidth, endWidth).apply {
        addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Int
            this@expandHorizontally.layoutParams.width = animatedValue
            this@expandHorizontally.requestLayout()
        }
        this.duration = duration
    }

    valueAnimator.start()
}

/**
 * 垂直方向滑动显示 Show 过度动画
 * @param view 需要进行动画的View
 */
fun slideDownShow(view: View?, duration: Long = 300L, onEnd: (() -> Unit)? = null) {
    view ?: return
    // A view that is already visible returns early, and onEnd is not called in that case.
    if (view.visibility == View.VISIBLE) return
    view.visibility = View.VISIBLE
    // The view becomes visible before the slide starts, so the animation is drawn.
    val animation = AnimationUtils.loadAnimation(view.context, R.anim.slide_down)
    animation.duration = duration
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            onEnd?.invoke()
        }
        override fun onAnimationRepeat(animation: Animation?) {}
    })
    view.startAnimation(animation)
}

/**
 * 垂直方向滑动隐藏 Hide 过度动画
 * @param view 需要进行动画的View
 */
fun slideUpHide(view: View?, duration: Long = 300L, onEnd: (() -> Unit)? = null) {
    view ?: return
    // A view that is already GONE returns early without calling onEnd. An INVISIBLE view still
    // runs the slide.
    if (view.visibility == View.GONE) return
    val animation = AnimationUtils.loadAnimation(view.context, R.anim.slide_up)
    animation.duration = duration
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            // GONE is set only after the slide ends, so the view stays drawn while it moves.
            view.visibility = View.GONE
            onEnd?.invoke()
        }
        override fun onAnimationRepeat(animation: Animation?) {}
    })
    view.startAnimation(animation)
}

/**
 * View 的扩展函数，对第一次点击就旋转 指定角度 点击第二次就旋转回去的功能
 * @param angle 旋转角度，正整数为顺时针旋转，负整数为逆时针旋转，默认 180°
 */
fun View.toggleRotation(angle: Float = 180f) {
    // Only an exact rotation of 0 counts as unrotated. With angle 180, the first call goes 0 to
    // 180 and the next goes back to 0. A call made mid-turn at 90 heads to 0.
    val targetRotation = if (this.rotation == 0f) angle else 0f
    this.animate()
        .rotation(targetRotation)
        .setDuration(300)
        .start()
}

/**
 * View 的扩展函数，扩大触摸反馈区域
 *
 * @param context 用于获取资源和屏幕密度的上下文
 * @param dp 点击触碰的距离
 */
fun View.expandTouchArea(context: Context, dp: Int = 10) {
    val px = dpToPx(dp = dp, context)
    val parentView = this.parent as? View
    // Posting to the parent means the hit rect is read after layout, in the parent's coordinates.
    parentView?.post {
        val rect = Rect()
        this.getHitRect(rect)
        rect.left -= px
        rect.top -= px
        rect.right += px
        rect.bottom += px
        // A parent holds only one touch delegate, so expanding a second child of the same parent
        // replaces the first child's area.
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * View 的扩展函数 淡入显示动画，通过 Kotlin 协程（Coroutine）实现
 *
 * 注意：此函数依赖于 Kotlin 协程库（kotlinx-coroutines-android）。
 */
fun View.fadeInAndVisible(duration: Long = 100L) {
    CoroutineScope(Dispatchers.Main).launch {
        // 首先，设置视图可见
        this@fadeInAndVisible.visibility = View.VISIBLE

        val steps = 30
        // This uses integer division: 100 / 30 gives 3 ms per step, so the 30 steps take about 90
        // ms plus dispatch time. Durations below 30 give no delay at all.
        val stepDuration = duration / steps
        val alphaStep = 1.0f / steps

        // 渐变动画
        for (i in 1..steps) {
            // Alpha jumps to 1/30 on the first step rather than starting at 0.
            this@fadeInAndVisible.alpha = i * alphaStep
            delay(stepDuration)
        }

        // 确保最终 alpha 为 1
        this@fadeInAndVisible.alpha = 1.0f
    }
}

/**
 * View 的扩展函数，渐变隐藏
 *
 * 此函数使用协程在指定的时间内逐渐将 View 的透明度降到 0，
 * 并最终将 View 设置为 GONE。
 *
 * @param duration 动画的持续时间，单位为毫秒。默认为100毫秒。
 */
fun View.fadeOutAndGone(duration: Long = 100) {
    CoroutineScope(Dispatchers.Main).launch {
        val steps = 30
        val stepDuration = duration / steps
        // The step is taken from the current alpha, so a view at 0.6 fades by 0.02 per step and
        // ends near 0.
        val alphaStep = this@fadeOutAndGone.alpha / steps

        // 渐变动画
        for (i in 1..steps) {
            this@fadeOutAndGone.alpha -= alphaStep
            delay(stepDuration)
        }

        // 设置 View 为 GONE，并将 alpha 恢复为 1
        this@fadeOutAndGone.visibility = View.GONE
        // Resetting alpha lets a later plain visibility change show the view fully opaque.
        this@fadeOutAndGone.alpha = 1f
    }
}

/**
 * 方便使用沉浸式布局
 *
 * 此扩展函数用于为视图添加窗口插入监听器，监听器原样返回插入信息。
 *
 * @param activity 传入的 Activity 对象，当前未使用。
 */
fun View.setWindowInsetsListener(activity: Activity) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v: View, insets: WindowInsetsCompat ->
        insets.getInsets(WindowInsetsCompat.Type.statusBars())
        insets.isVisible(WindowInsetsCompat.Type.ime())
        // 读取底部插入高度，结果未使用
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        insets
    }
}

/**
 * 方便使用沉浸式布局
 *
 * 此扩展函数用于为视图添加内边距，以适应系统栏的插入。
 * 它会自动应用系统栏的左侧、顶部、右侧和底部的内边距，
 * 确保视图内容不会被系统栏遮挡。
 */
fun View.applySystemBarPadding() {
    // Every insets dispatch overwrites all four paddings, so any padding declared for the view is
    // replaced.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v: View, insets: WindowInsetsCompat ->
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        insets
    } }

/**
 * View 的扩展函数，垂直收缩（隐藏）视图的动画
 * @param duration 动画持续时间（毫秒），默认为600毫秒
 */
fun View.collapseHeight(duration: Long = 600L) {
    // 获取当前的实际高度
    val startHeight = this.height
    // If the view has not been laid out yet, its height is 0. The animator then runs from 0 to 0
    // and hides the view on the first frame.
    val endHeight = 0
    val valueAnimator = ValueAnimator.ofInt(startHeight, endHeight).apply {
        addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Int
            this@collapseHeight.layoutParams.height = animatedValue
            // The value 0 is reached only on the final frame. The height stays at 0 afterwards, so
            // the view needs expandVertically, which re-measures it, to be shown again.
            if (animatedValue == 0) {
                this@collapseHeight.visibility = View.GONE
            }
            this@collapseHeight.requestLayout()
        }
        this.duration = duration
    }

    valueAnimator.start()
}

/**
 * 扩展函数：判断 RecyclerView 是否滚动到底部
 *
 * @return 如果 RecyclerView 滚动到底部，则返回 true；否则返回 false。
 */
fun RecyclerView.isAtBottom(): Boolean {
    // This is also true for a list whose content is shorter than the view, since it cannot scroll
    // down at all.
    return !this.canScrollVertically(1) // 检查是否可以向下滚动
}

/**
 * 旋转视图到指定角度
 *
 * @param targetRotation 目标旋转角度
 * @param duration 动画持续时间（毫秒），默认 300ms
 */
fun View.rotateTo(targetRotation: Float = 180f, duration: Long = 300L) {
    // Unlike toggleRotation, the target angle is absolute, so repeated calls with the same angle
    // do not turn the view any further.
    animate()
        .rotation(targetRotation)
        .setDuration(duration)
        .start()
}
