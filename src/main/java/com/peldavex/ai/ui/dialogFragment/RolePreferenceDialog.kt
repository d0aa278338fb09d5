/*
 * When the view is created, the three check boxes are ticked from the gender tags of the stored
 * user info. Confirm collects the ticked tags in map order and refuses an empty choice. It then
 * posts the tags comma-joined. Only after the server accepts are the tags written into the stored
 * user info, followed by a change_mine_fragment event and dismissal.
 */
package com.peldavex.ai.ui.dialogFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.Toaster
import com.peldavex.ai.R
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.http.api.UserUpdateApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.KvStore

/**
 * Picks the genders of the roles the user prefers ("1" male, "2" female, "3" other) and saves them as the
 * user's preference; Settings shows them after the user info is read again.
 */
class RolePreferenceDialog : DialogFragment() {

    companion object {
        fun newInstance(): RolePreferenceDialog = RolePreferenceDialog()
    }

    /** Check box id -> gender tag. */
    private val tags = linkedMapOf(
        R.id.cb_role_preference_man to "1",
        R.id.cb_role_preference_women to "2",
        R.id.cb_role_preference_other to "3",
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.role_preference_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no stored user, or no tags, every box starts unchecked.
        val chosen = KvStore.getUserInfo()?.genderTags.orEmpty()
        tags.forEach { (id, tag) -> view.findViewById<CheckBox>(id)?.isChecked = tag in chosen }
        view.findViewById<View>(R.id.tv_role_preference_confirm)?.setOnClickListener { save(view) }
    }

    private fun save(view: View) {
        // The `linkedMapOf` keeps insertion order. For example, ticking "other" and then "male"
        // still sends "1,3".
        val preference = tags.filter { (id, _) -> view.findViewById<CheckBox>(id)?.isChecked == true }.values
        if (preference.isEmpty()) {
            Toaster.show(R.string.role_preference_empty)
            return
        }
        EasyHttp.post(this).api(UserUpdateApi().setPreference(preference.joinToString(",")))
            .request(object : HttpCallbackProxy<HttpData<Any?>>(activity as? OnHttpListener<*>) {
                override fun onHttpSuccess(result: HttpData<Any?>) {
                    // On a rejected update the dialog stays open with the ticks intact, ready for
                    // another try.
                    if (!result.isSuccess()) {
                        Toaster.show(result.getMessage())
                        return
                    }
                    // With no stored user info there is nothing to copy, so only the server keeps
                    // the choice.
                    KvStore.getUserInfo()?.let { KvStore.saveUserInfo(it.copy(genderTags = preference.toList())) }
                    AppEvent.KeyValueEvent("change_mine_fragment", "").post()
                    dismiss()
                }
            })
    }
}
