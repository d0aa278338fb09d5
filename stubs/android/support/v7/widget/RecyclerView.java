// Stand-in for the Android Support Library class of this name (not served by Maven Central), which
// SmartRefreshLayout 2.1.0 (io.github.scwang90) was built against; the app itself uses AndroidX.
// Only tested with instanceof before fling(): no view of the app is one of these.
package android.support.v7.widget;

public class RecyclerView {

    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
