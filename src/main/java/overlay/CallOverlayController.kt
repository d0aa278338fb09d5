/*
 * Shows at most one incoming-call card over the content view of the activity in front, and removes
 * it on a button tap or when the timeout runs out. show starts with cancel, so a new call replaces
 * the earlier card and drops that card's pending timeout. Every button handler, and the timeout,
 * calls cancel before its callback, so the card is gone and no timeout is left when the caller
 * acts. The handler is bound to the main looper, so the timeout runs on the main thread with the
 * view code.
 */
package overlay

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peldavex.ai.R
import image.ImageLoader
import manager.ActivityManager

/**
 * The incoming-call card laid over the screen in front: the caller's name and avatar with reject, reply and accept.
 * Reject passes [REJECT], an unanswered call passes [TIMEOUT] to onReject when the timeout runs out.
 */
object CallOverlayController {

    private const val REJECT = "1"
    private const val TIMEOUT = "2"

    private val handler = Handler(Looper.getMainLooper())
    private var overlay: View? = null
    private var timeout: Runnable? = null

    fun show(
        name: String?,
        avatar: String?,
        onAccept: () -> Unit,
        onReject: (String) -> Unit,
        onReply: (String) -> Unit,
        timeoutMillis: Long?,
    ) {
        cancel()
        // Without a top activity or a content view, nothing is shown and no callback is ever
        // called.
        val activity = ActivityManager.getInstance().getTopActivity() ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = LayoutInflater.from(activity).inflate(R.layout.call_overlay, content, false)
        view.findViewById<TextView>(R.id.tvCallOverlayName)?.text = name
        ImageLoader.loadAvatar(activity, view.findViewById<ImageView>(R.id.ivCallOverlayAvatar), avatar)
        view.findViewById<View>(R.id.tvCallOverlayAccept)?.setOnClickListener {
            cancel()
            onAccept()
        }
        view.findViewById<View>(R.id.tvCallOverlayReject)?.setOnClickListener {
            cancel()
            onReject(REJECT)
        }
        val reply = view.findViewById<TextView>(R.id.tvCallOverlayReply)
        reply?.setOnClickListener {
            cancel()
            // The reply callback gets whatever text the reply view shows at the moment of the tap.
            onReply(reply.text.toString())
        }
        content.addView(view)
        overlay = view
        // With a null timeout, the card stays until a tap or an outside call to cancel.
        if (timeoutMillis != null) {
            timeout = Runnable {
                cancel()
                onReject(TIMEOUT)
            }.also { handler.postDelayed(it, timeoutMillis) }
        }
    }

    fun cancel() {
        timeout?.let { handler.removeCallbacks(it) }
        timeout = null
        // The card is removed from whichever parent holds it, so a later cancel with no card does
        // nothing.
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
    }
}
