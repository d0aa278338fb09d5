// Stand-in for the design library's android.support.design.widget.AppBarLayout (not served; SmartRefreshLayout
// 2.1.0 is built against it): Material's AppBarLayout under the old name, with its offset listener.
package android.support.design.widget;

import android.content.Context;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        addOnOffsetChangedListener(
                (com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener)
                        (layout, offset) -> listener.onOffsetChanged(this, offset));
    }
}
