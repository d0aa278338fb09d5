// Stand-in for the support library's android.support.v4.view.ViewCompat (not served; SmartRefreshLayout 2.1.0 is
// built against it): AndroidX's ViewCompat, whose static members it inherits.
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {

    protected ViewCompat() {
    }
}
