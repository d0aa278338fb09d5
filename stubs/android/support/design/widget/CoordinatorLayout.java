// Stand-in for the design library's android.support.design.widget.CoordinatorLayout (not served;
// SmartRefreshLayout 2.1.0 is built against it): AndroidX's CoordinatorLayout under the old name.
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
