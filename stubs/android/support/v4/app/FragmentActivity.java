// Stand-in for the support library's android.support.v4.app.FragmentActivity (not served; SmartRefreshLayout
// 2.1.0's ClassicsHeader checks whether its context is one; the app's activities are AndroidX ones).
package android.support.v4.app;

import android.app.Activity;

public abstract class FragmentActivity extends Activity {

    public abstract FragmentManager getSupportFragmentManager();
}
