// Stand-in for the Android Support Library class of this name (not served by Maven Central), which
// SmartRefreshLayout 2.1.0 (io.github.scwang90) was built against; the app itself uses AndroidX.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
