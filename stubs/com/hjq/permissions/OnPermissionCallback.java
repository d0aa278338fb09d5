// Stand-in for com.hjq.permissions.OnPermissionCallback (XXPermissions library, not served by any registry).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** @param all whether every requested permission was granted */
    void onGranted(List<String> permissions, boolean all);

    /** @param never whether Android will not ask again for these (denied for good) */
    default void onDenied(List<String> permissions, boolean never) {}
}
