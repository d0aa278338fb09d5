/*
 * Runs a looping shake animation on an image and, when the device is shaken, requests a result
 * from the server and shows it in a dialog. The animation is started in initData and again on each
 * resume if it is not already running; it is stopped on pause, and isShaking records which state
 * it is in. The shake detector is started on resume and stopped on pause. It is also stopped while
 * the result dialog is open and restarted when that dialog is dismissed, so a shake during the
 * dialog sends no new request.
 */
package com.peldavex.ai.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.http.api.ShakeApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.dialogFragment.PhoneShakeDialog
import com.peldavex.ai.util.ShakeDetector
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.peldavex.ai.R

class ShakeActivity : AppActivity() {

    private val shakeImageView: ImageView? by lazy { findViewById(R.id.shakeImageView) }
    /**
     * Created in initView; onResume and onPause dereference it, so it must exist before the first
     * resume.
     */
    private lateinit var shakeDetector: ShakeDetector
    /**
     * Holds the running AnimatorSet so stopShakeAnimation can cancel it.
     */
    private var shakeAnimator: Animator? = null
    private var isShaking = false

    override fun getLayoutId(): Int = R.layout.activity_shake

    override fun initView() {
        initShakeDetector()
    }

    override fun initData() {
        startShakeAnimation()
    }

    override fun onResume() {
        super.onResume()
        shakeDetector.start()
        // initData has already set isShaking to true, so the first resume does not restart the
        // animation; after onPause clears the flag, later resumes do restart it.
        if (!isShaking) {
            startShakeAnimation()
        }
    }

    override fun onPause() {
        super.onPause()
        shakeDetector.stop()
        stopShakeAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        shakeDetector.stop()
        stopShakeAnimation()
        shakeAnimator = null
    }

    private fun initShakeDetector() {
        shakeDetector = ShakeDetector(this)
        shakeDetector.setOnShakeListener { getDetail() }
    }

    /**
     * Called on every shake, and sends the request only while the detector is started. A
     * non-success result does nothing, and a success without data shows the error toast.
     */
    private fun getDetail() {
        EasyHttp.post(this)
            .api(ShakeApi())
            .request(object : HttpCallbackProxy<HttpData<ShakeApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<ShakeApi.Bean>) {
                    if (result.isSuccess()) {
                        result.getData()?.let { finalBean ->
                            showShakeSuccess(finalBean)
                        } ?: run { toast(getString(R.string.shake_error)) }
                    }
                }
            })
    }

    private fun showShakeSuccess(bean: ShakeApi.Bean) {
        // The response can arrive after the activity has begun closing; showing a fragment dialog
        // then is skipped.
        if (isFinishing || isDestroyed) {
            return
        }
        // Stops further shakes from sending requests and stacking dialogs while this one is shown.
        shakeDetector.stop()
        val dialog = PhoneShakeDialog.newInstance(bean)
        dialog.show(supportFragmentManager, "ShakeDialog")
        dialog.setOnDismissListener {
            shakeDetector.start()
        }
    }

    private fun startShakeAnimation() {
        // Cancels any earlier set first so two infinite animators never drive the same view.
        stopShakeAnimation()
        isShaking = true
        // Offsets are in pixels. Each 800 ms cycle goes 0 → 18 → −18 → 0 and then restarts.
        val translateAnimator = ObjectAnimator.ofFloat(
            shakeImageView,
            "translationX",
            0f,
            18f,
            -18f,
            0f
        ).apply {
            duration = 800
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        // Rotates ±10 degrees over the same 800 ms. The keyframes are symmetric, so REVERSE mode
        // looks the same as RESTART.
        val rotateAnimator = ObjectAnimator.ofFloat(
            shakeImageView,
            "rotation",
            0f,
            10f,
            -10f,
            0f
        ).apply {
            duration = 800
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
        shakeAnimator = AnimatorSet().apply {
            playTogether(translateAnimator, rotateAnimator)
            // Set on the AnimatorSet, so it is applied to both child animators.
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun stopShakeAnimation() {
        isShaking = false
        // Cancelling leaves the view at its current offset; the 200 ms animation below brings
        // translation and rotation back to 0.
        shakeAnimator?.cancel()
        shakeImageView?.clearAnimation()
        shakeImageView?.animate()
            ?.translationX(0f)
            ?.translationY(0f)
            ?.rotation(0f)
            ?.setDuration(200)
            ?.start()
    }

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.let { current ->
                current.startActivity(Intent(current, ShakeActivity::class.java))
            }
        }
    }
}
