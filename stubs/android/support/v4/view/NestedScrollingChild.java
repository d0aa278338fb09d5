// Stand-in for the support library's android.support.v4.view.NestedScrollingChild (not served; SmartRefreshLayout
// 2.1.0 is built against it): the AndroidX interface under the old name.
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
