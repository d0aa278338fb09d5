// Stand-in for the support library's android.support.v4.content.ContextCompat (not served; SmartRefreshLayout 2.1.0
// is built against it): AndroidX's ContextCompat, whose static members it inherits.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {

    protected ContextCompat() {
    }
}
