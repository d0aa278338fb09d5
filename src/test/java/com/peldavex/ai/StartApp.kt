/*
 * Finds the single launcher activity declared for the app's package and follows the chain of
 * started screens, at most five of them. Each screen is built from the intent the previous one
 * started. The test waits up to three seconds for a dialog or a next start, saves the screen, and
 * confirms any dialog that is showing before it moves on. The loop ends when a screen starts
 * nothing or after the fifth step.
 */
package com.peldavex.ai

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command (`mvn test -Dtest=StartApp`): brings up the backend stand-in, starts the
 * launcher activity of the manifest under Robolectric, agrees to what a first start asks, and follows
 * each screen it reaches, printing it and saving it as target/screens/start-N-Name.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val backend = startBackend()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() throws unless exactly one launcher activity matches, so the test fails fast on
        // zero or several.
        var intent: Intent? = main.setClassName(app, app.packageManager.queryIntentActivities(main, 0).single().activityInfo.name)
        var step = 1
        // The step cap stops a chain of screens that keep starting each other.
        while (intent != null && step <= 5) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            // runCatching swallows the timeout of waitUntil, so a screen that neither shows a
            // dialog nor moves on is still saved and ends the loop.
            runCatching { waitUntil(3000) { ShadowDialog.getLatestDialog()?.isShowing == true || shadowOf(activity).peekNextStartedActivity() != null } }
            report(activity.window.decorView, "start-$step-${screen.simpleName}")
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            if (dialog != null) {
                report(dialog.window!!.decorView, "start-$step-${screen.simpleName}-dialog")
                // Only a dialog with the tv_ui_confirm view is answered; any other dialog is just
                // saved.
                dialog.findViewById<View>(R.id.tv_ui_confirm)?.performClick()
                runCatching { waitUntil(3000) { shadowOf(activity).peekNextStartedActivity() != null } }
            }
            // nextStartedActivity takes the intent off the queue; null ends the loop.
            intent = shadowOf(activity).nextStartedActivity
            step++
        }
        // The backend stops only when the loop finishes without throwing.
        backend.stop()
    }

    private fun report(view: View, name: String) {
        println("screen: $name -> ${saveScreen(view, name)}")
    }
}
