// Stand-in for the Android Support Library class of this name (not served by Maven Central), which
// SmartRefreshLayout 2.1.0 (io.github.scwang90) was built against; the app itself uses AndroidX.
// SmartRefreshLayout implements it and tests views with instanceof; no AndroidX view implements this one.
package android.support.v4.view;

public interface NestedScrollingParent {
}
