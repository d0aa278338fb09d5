// Stand-in for the support library's android.support.v4.widget.NestedScrollView (not served; SmartRefreshLayout
// 2.1.0 is built against it): AndroidX's NestedScrollView under the old name.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {

    public NestedScrollView(Context context) {
        super(context);
    }
}
