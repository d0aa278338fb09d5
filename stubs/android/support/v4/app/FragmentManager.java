// Stand-in for the Android Support Library class of this name (not served by Maven Central), which
// SmartRefreshLayout 2.1.0 (io.github.scwang90) was built against; the app itself uses AndroidX.
// Reached only through the FragmentActivity stand-in, which no activity of the app is.
package android.support.v4.app;

import java.util.Collections;
import java.util.List;

public class FragmentManager {

    public List<Object> getFragments() {
        return Collections.emptyList();
    }
}
