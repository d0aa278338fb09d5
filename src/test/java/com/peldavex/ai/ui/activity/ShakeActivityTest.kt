/*
 * Drives ShakeActivity against a local test backend by feeding synthetic accelerometer readings
 * and checking whether a PhoneShakeDialog appears. start() signs in and registers a shadow
 * accelerometer before any activity is launched. launch() builds the activity from the intent that
 * ShakeActivity.start records. move() sends one reading to every registered listener, and dialog()
 * finds the result by its fragment tag. Assertions compare the dialog's views with the backend's
 * seeded data and with the user record the backend stores; the backend is stopped after each test.
 */
package com.peldavex.ai.ui.activity

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.gson.JsonPrimitive
import com.peldavex.ai.R
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.ui.dialogFragment.PhoneShakeDialog
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ShakeActivityTest {

    private lateinit var backend: BackendServer
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Both fields are set when the test instance is built, and JUnit builds a fresh instance for
     * each test method.
     */
    private val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Sensor has no public constructor, so the accelerometer is made through Robolectric's
     * ShadowSensor.
     */
    private val accelerometer: Sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)

    @Before
    fun start() {
        backend = startBackend()
        backend.signIn()
        // With the sensor added, the shadow SensorManager offers this object as the device's
        // accelerometer.
        shadowOf(sensorManager).addSensor(accelerometer)
    }

    @After
    fun stop() = backend.stop()

    /**
     * Robolectric records the intent from a started activity instead of launching it.
     * ShakeActivity is therefore built from the recorded intent, so the test also covers the
     * intent that start() builds.
     */
    private fun launch(): ShakeActivity {
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        ShakeActivity.start(host)
        return Robolectric.buildActivity(ShakeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Values are x, y, z in m/s² and carry the current monotonic time. For example, (25, 18, 9.8)
     * has a magnitude of about 32.3, against about 9.8 for a phone lying still.
     */
    private fun move(x: Float, y: Float, z: Float) {
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(x, y, z))
                .setTimestamp(System.nanoTime()).build()
        )
    }

    /**
     * The nullable cast gives null, not an exception, while no fragment has the "ShakeDialog" tag.
     */
    private fun dialog(activity: ShakeActivity) =
        activity.supportFragmentManager.findFragmentByTag("ShakeDialog") as PhoneShakeDialog?

    @Test
    fun shakeShowsARandomAiFollowItThenOpenChat() {
        val activity = launch()
        move(25f, 18f, 9.8f)
        // Waits until the fragment exists and has inflated its view, since its fields are read
        // next.
        waitUntil { dialog(activity)?.view != null }
        val view = dialog(activity)!!.requireView()
        val nickname = view.findViewById<TextView>(R.id.tvNickname)!!.text.toString()
        // The shown AI is random, so it is matched by nickname among the seeded ones. single()
        // fails if no seeded AI, or more than one, has that nickname.
        val ai = backend.seed("shake").asJsonObject.getAsJsonArray("ais").map { it.asJsonObject }
            .single { it.get("nickname").asString == nickname }
        assertEquals(ai.get("introduction").asString, view.findViewById<TextView>(R.id.tvIntroduction)!!.text.toString())
        assertEquals(ai.getAsJsonArray("role_tags").size(), view.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter!!.itemCount)
        // An age stored as "-1" is expected to show as the fixed text " 未知", leading space
        // included; any other age shows as stored.
        val expectedAge = if (ai.get("age").asString == "-1") " 未知" else ai.get("age").asString
        assertEquals(expectedAge, view.findViewById<TextView>(R.id.tvAgeText)!!.text.toString())

        // While the dialog is open a second shake sends nothing.
        move(25f, 18f, 9.8f)
        ShadowLooper.idleMainLooper()
        // Counts every PhoneShakeDialog rather than looking one up by tag, so a second dialog
        // added under the same tag would fail the check.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is PhoneShakeDialog })

        view.findViewById<android.view.View>(R.id.btnAddFriend)!!.performClick()
        val label = view.findViewById<TextView>(R.id.tvAddFriend)!!
        waitUntil { label.text.toString() == activity.getString(R.string.shake_go) }
        // User "1" is the signed-in user; following must add the AI's id to that user's follow_ai
        // list on the backend.
        assertTrue(backend.user("1").getAsJsonArray("follow_ai").contains(JsonPrimitive(ai.get("id").asString)))

        // The same button, now showing the shake_go label, is expected to open the chat instead of
        // following again.
        view.findViewById<android.view.View>(R.id.btnAddFriend)!!.performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals("com.peldavex.ai.chat.ChatActivity", chat.component?.className)
        ShadowLooper.idleMainLooper()
        // After the looper runs, the dialog must be gone as well as the chat started.
        assertNull(dialog(activity))
    }

    @Test
    fun closingTheDialogLetsTheNextShakeFindAnother() {
        val activity = launch()
        // The reading lies along a single axis, unlike the first test, so the shake is not tied to
        // one direction.
        move(30f, 0f, 0f)
        waitUntil { dialog(activity)?.view != null }
        dialog(activity)!!.requireView().findViewById<android.view.View>(R.id.btnChange)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertNull(dialog(activity))
        // The detector reports at most one shake a second.
        Thread.sleep(1100)
        move(0f, 30f, 0f)
        waitUntil { dialog(activity)?.view != null }
    }

    @Test
    fun holdingThePhoneStillSendsNothing() {
        val activity = launch()
        move(0.3f, 0.2f, 9.8f)
        ShadowLooper.idleMainLooper()
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertNull(dialog(activity))
    }
}
