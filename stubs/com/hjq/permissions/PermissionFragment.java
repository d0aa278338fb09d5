// Part of the com.hjq.permissions stand-in (XXPermissions library, not served by any registry): a
// fragment without a view that asks Android for permissions and removes itself after the answer.
package com.hjq.permissions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1025;

    private OnPermissionCallback mCallback;

    static void request(FragmentActivity activity, String[] permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArray(KEY_PERMISSIONS, permissions);
        fragment.setArguments(arguments);
        fragment.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallback == null) {
            // Re-created by the system without its caller: nothing to answer to.
            removeSelf();
            return;
        }
        requestPermissions(requireArguments().getStringArray(KEY_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        OnPermissionCallback callback = mCallback;
        mCallback = null;
        FragmentActivity activity = requireActivity();
        removeSelf();
        if (permissions.length == 0) {
            // The request was interrupted: Android answered nothing, so all count as denied.
            permissions = requireArguments().getStringArray(KEY_PERMISSIONS);
        }
        if (callback != null) {
            XXPermissions.dispatch(activity, permissions, grantResults, callback);
        }
    }

    private void removeSelf() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
