// Stand-in for the Android Support Library class of this name (not served by Maven Central), which
// SmartRefreshLayout 2.1.0 (io.github.scwang90) was built against; the app itself uses AndroidX.
// ClassicsHeader only tests its context with instanceof: no activity of the app is one of these.
package android.support.v4.app;

public class FragmentActivity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager();
    }
}
