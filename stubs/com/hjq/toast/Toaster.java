// Stand-in for the Toaster library's com.hjq.toast.Toaster (not served): a plain android Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class Toaster {

    private static Application sApplication;

    private Toaster() {}

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(int id) {
        show(sApplication.getResources().getText(id));
    }

    public static void show(CharSequence text) {
        if (sApplication == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // This stub always shows a plain short Toast, without the Toaster library's configurable
        // style and duration.
        Runnable toast = () -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
