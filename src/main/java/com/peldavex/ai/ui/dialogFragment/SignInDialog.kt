/*
 * `newInstance` copies the sign flag, member flag and dates into fields. These fields are saved
 * and restored across recreation, and they are the only source the view is drawn from.
 * `onViewCreated` shows the member line, wires the buttons and calls `showDates`. `signIn` posts
 * the request; on success it clears `ableSign`, appends the returned date and calls `showDates`
 * again, so any later change to the fields needs a redraw the same way.
 */
package com.peldavex.ai.ui.dialogFragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import com.peldavex.ai.http.api.SignSignInApi
import com.peldavex.ai.http.model.HttpData

/**
 * Daily sign-in: the days signed this month, and a button to sign today while that is still open.
 */
class SignInDialog : DialogFragment() {

    private var ableSign = false
    private var member = false
    private var dates = ArrayList<String>()

    companion object {
        // A null list leaves `dates` empty, so the count shows 0.
        fun newInstance(ableSign: Boolean, member: Boolean, dates: List<String>?): SignInDialog {
            val fragment = SignInDialog()
            fragment.ableSign = ableSign
            fragment.member = member
            dates?.let { fragment.dates.addAll(it) }
            return fragment
        }
    }

    // kept with the saved state, so a dialog recreated after a rotation shows them again
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            ableSign = it.getBoolean("ableSign")
            member = it.getBoolean("member")
            // If the key is missing, the list already held is kept.
            dates = it.getStringArrayList("dates") ?: dates
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("ableSign", ableSign)
        outState.putBoolean("member", member)
        outState.putStringArrayList("dates", dates)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.sign_in_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // the layout's root is 300dp wide, lost when inflated without a parent
        dialog?.window?.setLayout((300 * resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tvMember)?.visibility = if (member) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.tvBtnSign)?.setOnClickListener { signIn() }
        view.findViewById<View>(R.id.ivClose)?.setOnClickListener { dismiss() }
        showDates()
    }

    private fun showDates() {
        // A reply that arrives once the fragment has no view still updates the fields but draws
        // nothing.
        val view = view ?: return
        // For example, three dates fill `sign_in_days` with 3 and list them one per line.
        view.findViewById<TextView>(R.id.tvSignDays)?.text = getString(R.string.sign_in_days, dates.size)
        view.findViewById<TextView>(R.id.tvSignDates)?.text = dates.joinToString("\n")
        val button = view.findViewById<TextView>(R.id.tvBtnSign) ?: return
        // Once `ableSign` is false the button is disabled, so after a successful sign-in, taps no
        // longer reach `signIn`.
        button.isEnabled = ableSign
        button.setText(if (ableSign) R.string.sign_in_sign else R.string.sign_in_signed)
    }

    private fun signIn() {
        EasyHttp.post(this).api(SignSignInApi()).request(object : OnHttpListener<HttpData<String>> {
            override fun onHttpSuccess(result: HttpData<String>) {
                // A rejected sign-in leaves the state alone, so the button stays enabled for a
                // retry.
                if (!result.isSuccess) {
                    Toaster.show(result.message)
                    return
                }
                // `ableSign` is cleared even when no date comes back; in that case the count stays
                // as it was.
                ableSign = false
                // the answer is the date signed
                result.data?.let { dates.add(it) }
                showDates()
            }

            override fun onHttpFail(throwable: Throwable) {
                Toaster.show(throwable.message)
            }
        })
    }
}
