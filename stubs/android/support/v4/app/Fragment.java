// Stand-in for the support library's android.support.v4.app.Fragment (not served; SmartRefreshLayout 2.1.0's
// ClassicsHeader names it): AndroidX's Fragment under the old name.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
