// Stand-in for com.hjq.permissions.XXPermissions (XXPermissions library, not served by any registry):
// checks permissions with ContextCompat and asks Android for the missing ones through a headless
// fragment on the FragmentActivity, reporting the answer to an OnPermissionCallback.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /**
     * Each name is checked exactly as given, whereas XXPermissions adapts newer permissions such
     * as READ_MEDIA_IMAGES to their older counterparts on earlier Android versions.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    /** Granted permissions are answered at once; otherwise Android is asked and the callback gets its answer. */
    public void request(OnPermissionCallback callback) {
        // If no permission was added, isGranted finds nothing to check, so the callback is told
        // that all were granted, with an empty list.
        if (isGranted(mContext, mPermissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        FragmentActivity activity = findActivity(mContext);
        if (activity == null) {
            throw new IllegalArgumentException("XXPermissions needs a FragmentActivity context to request " + mPermissions);
        }
        PermissionFragment.request(activity, mPermissions.toArray(new String[0]), callback);
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            if (context instanceof Activity) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Splits the request's answer into granted and denied lists and reports both. */
    static void dispatch(Activity activity, String[] permissions, int[] grantResults, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = true;
            for (String permission : denied) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    never = false;
                }
            }
            callback.onDenied(denied, never);
        }
    }
}
