// Stand-in for the support library's android.support.v4.view.NestedScrollingParent (not served; SmartRefreshLayout
// 2.1.0 is built against it): the AndroidX interface under the old name.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
