/*
 * Listens to the accelerometer and reports a shake: an acceleration well above gravity, at most
 * once per [SHAKE_INTERVAL] ms.
 */
package com.peldavex.ai.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector(context: Context) : SensorEventListener {

    /**
     * Null when the service is missing; start and stop then do nothing.
     */
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var listener: (() -> Unit)? = null
    private var lastShake = 0L

    fun setOnShakeListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun start() {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        // Stays registered until stop is called.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        // Example: at rest the magnitude is about 9.81, giving 1.0; a jolt of 25 m/s² gives about
        // 2.55, which passes SHAKE_THRESHOLD of 2.2.
        val gForce = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        if (gForce < SHAKE_THRESHOLD) return
        val now = System.currentTimeMillis()
        // lastShake starts at 0, so the first shake is reported; later ones within 1000 ms of it
        // are dropped.
        if (now - lastShake < SHAKE_INTERVAL) return
        lastShake = now
        listener?.invoke()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        private const val SHAKE_THRESHOLD = 2.2f
        private const val SHAKE_INTERVAL = 1000L
    }
}
