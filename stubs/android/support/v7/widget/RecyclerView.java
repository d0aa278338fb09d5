// Stand-in for the support library's android.support.v7.widget.RecyclerView (not served; SmartRefreshLayout 2.1.0
// is built against it): AndroidX's RecyclerView under the old name.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }
}
