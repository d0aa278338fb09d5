/*
 * An XXPermissions callback whose denial tells the user the permission is needed.
 */
package com.peldavex.ai.other

import com.hjq.permissions.OnPermissionCallback
import com.hjq.toast.Toaster
import com.peldavex.ai.R

abstract class PermissionCallback : OnPermissionCallback {

    override fun onDenied(permissions: List<String>, never: Boolean) {
        Toaster.show(R.string.common_permission_denied)
    }
}
