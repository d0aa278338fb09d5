// Stand-in for the Android Support Library class of this name (not served by Maven Central), which
// SmartRefreshLayout 2.1.0 (io.github.scwang90) was built against; the app itself uses AndroidX.
// The AndroidX helper does the work, with the same members.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {

    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
