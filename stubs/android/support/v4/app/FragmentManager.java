// Stand-in for the support library's android.support.v4.app.FragmentManager (not served; SmartRefreshLayout
// 2.1.0's ClassicsHeader asks a support FragmentActivity for it): the fragments a support activity holds.
package android.support.v4.app;

import java.util.List;

public abstract class FragmentManager {

    public abstract List<Fragment> getFragments();
}
