/*
 * Connects a storage permission request to a suspended caller waiting on a Boolean continuation.
 * On a full grant it dismisses the dialog held in the shared reference. It then launches a
 * coroutine on the activity's lifecycle scope, which writes the JSON and resumes the continuation
 * with the write result. A partial grant resumes false without dismissing the dialog.
 */
package com.peldavex.ai.ui.activity

import androidx.lifecycle.lifecycleScope
import com.peldavex.ai.ui.dialog.NotificationPermissionsDialog.NotificationPermissionsBuilder
import com.hjq.permissions.OnPermissionCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class StoragePermissionCallback(
    private val dialogRef: Ref.ObjectRef<NotificationPermissionsBuilder?>,
    private val activity: ChatHistoryBackupActivity,
    private val cont: Continuation<Boolean>,
    private val fileName: String,
    private val jsonContent: String,
    private val onProgress: (progress: Int) -> Unit,
) : OnPermissionCallback {
    override fun onGranted(permissions: List<String>, all: Boolean) {
        if (all) {
            // The dialog is read through the reference when the callback fires, so a builder
            // stored after this object was created is still dismissed.
            dialogRef.element?.dismiss()
            activity.lifecycleScope.launch {
                WriteJsonAndResumeCoroutine(
                    cont,
                    fileName,
                    activity,
                    jsonContent,
                    onProgress
                ).invoke()
            }
        } else {
            cont.resume(false)
        }
    }

    // A refusal resumes false as a partial grant does, so the caller never waits on it.
    override fun onDenied(permissions: List<String>, never: Boolean) {
        dialogRef.element?.dismiss()
        cont.resume(false)
    }
}
