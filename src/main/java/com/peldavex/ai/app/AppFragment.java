/*
 * Gives fragments of an AppActivity a fixed setup path. onCreateView inflates getLayoutId() and
 * calls initView(). The first onResume after each view creation calls initData() and
 * onFragmentResume(true); later resumes go to onActivityResume() or onFragmentResume(false). The
 * host activity is held from onAttach to onDetach. Toasts and the start, failure and end of
 * requests are passed to it only while it is held, so calls made after detach do nothing. Views
 * are looked up in the inflated root, and runnables posted through postDelayed are dropped when
 * the view is destroyed.
 */
package com.peldavex.ai.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;

/**
 * The app's fragment base: layout and init steps, clicks, arguments, and requests that report to
 * the host activity (wait dialog, failure toast).
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment
        implements View.OnClickListener, OnHttpListener<Object> {

    /**
     * Runs postDelayed work on the main thread; onDestroyView clears it, so nothing posted runs
     * against a destroyed view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private A activity;
    @Nullable
    private View rootView;
    /**
     * False after each onCreateView and set by the first onResume, so initData runs once per
     * created view, not on every resume.
     */
    private boolean loading;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Generics are erased, so at runtime this cast only checks for AppActivity; a host of
        // another AppActivity subtype fails later, where A's own members are used.
        activity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that toasts and HTTP callbacks arriving after detach are dropped.
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset so that a re-created view gets initData again on its next resume.
        loading = false;
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loading) {
            loading = true;
            initData();
            onFragmentResume(true);
            return;
        }
        // A host still at STARTED is treated as the activity itself coming back; any other state
        // counts as only the fragment resuming.
        if (activity != null && activity.getLifecycle().getCurrentState() == androidx.lifecycle.Lifecycle.State.STARTED) {
            onActivityResume();
        } else {
            onFragmentResume(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops pending runnables before the view goes, so none of them touches views of a
        // destroyed layout.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        rootView = null;
    }

    protected void onFragmentResume(boolean first) {
    }

    protected void onActivityResume() {
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    public A getAttachActivity() {
        return activity;
    }

    public Context getNonNullContext() {
        return requireContext();
    }

    @Nullable
    @Override
    public View getView() {
        // initView runs inside onCreateView, before Fragment has stored its view; returning
        // rootView lets getView and findViewById work there already. It is null outside the view's
        // lifetime.
        return rootView;
    }

    @Nullable
    public <V extends View> V findViewById(@IdRes int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Ids with no view in the layout are skipped, so a layout can leave out optional buttons.
     */
    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Nullable
    public String getString(String key) {
        Bundle bundle = getArguments();
        return bundle == null ? null : bundle.getString(key);
    }

    public int getInt(String key) {
        Bundle bundle = getArguments();
        // 0 both when there are no arguments and when the key is missing.
        return bundle == null ? 0 : bundle.getInt(key);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(requireContext(), clazz));
    }

    public void toast(@Nullable CharSequence text) {
        if (activity != null) {
            activity.toast(text);
        }
    }

    public void toast(int id) {
        if (activity != null) {
            activity.toast(id);
        }
    }

    /**
     * Only shows the text; there is no waiting state.
     */
    public void toastWait(@Nullable CharSequence text) {
        toast(text);
    }

    @Override
    public void onHttpStart(IRequestApi api) {
        // Requests that use this fragment as listener get the host's wait dialog and failure
        // toast.
        if (activity != null) {
            activity.onHttpStart(api);
        }
    }

    @Override
    public void onHttpSuccess(Object result) {
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        if (activity != null) {
            activity.onHttpFail(throwable);
        }
    }

    @Override
    public void onHttpEnd(IRequestApi api) {
        if (activity != null) {
            activity.onHttpEnd(api);
        }
    }
}
