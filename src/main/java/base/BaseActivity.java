/*
 * A base for activities. `onCreate` runs `initActivity`, which sets the layout and then calls
 * `initView` and `initData` in that order, so views exist before data is loaded. Views wired
 * through `setOnClickListener` all report to `onClick`, which subclasses override. Posted work
 * goes through one main-thread handler that `onDestroy` clears. `startActivityForResult` keeps a
 * callback under a random request code until that code's result arrives. The extra getters read
 * the launching intent's extras and give null or 0 when there are none.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Activity base: layout, the init steps, click wiring, intent extras, delayed posts, the keyboard
 * and startActivityForResult with a callback.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Activity result callback */
    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<OnActivityCallback> activityCallbacks = new SparseArray<>(1);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    protected void initLayout() {
        // A layout id of 0 or less leaves the content view unset.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public Context getContext() {
        return this;
    }

    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(@IdRes int... ids) {
        // Ids with no matching view in the current layout are skipped without error.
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

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Intent intent, @Nullable OnActivityCallback callback) {
        // A random code from 0 to 65535, keeping request codes within 16 bits.
        int requestCode = (int) ((Math.random() * Math.pow(2, 16)));
        // A null callback is stored too. `onActivityResult` then finds null and hands the result
        // to super.
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = activityCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before the call, so each callback runs at most once.
            activityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending post and message, so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void hideKeyboard(@Nullable View view) {
        if (view == null) {
            // With no view given, the focused view's window token is used; with no focus, nothing
            // is hidden.
            view = getCurrentFocus();
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Nullable
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    @Nullable
    public String getString(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(name);
    }

    public int getInt(String name) {
        Bundle bundle = getBundle();
        // No extras, or a missing key, both give 0.
        return bundle == null ? 0 : bundle.getInt(name);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <S extends Serializable> S getSerializable(String name) {
        Bundle bundle = getBundle();
        // The cast is unchecked, so a value of the wrong type fails where the caller uses it, not
        // here.
        return bundle == null ? null : (S) bundle.getSerializable(name);
    }

    @Nullable
    public <P extends Parcelable> P getParcelable(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getParcelable(name);
    }

    @Nullable
    public ArrayList<String> getStringArrayList(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getStringArrayList(name);
    }
}
