/*
 * Base activity that finds the TitleBar in the content view, sets up the status bar through
 * ImmersionBar, and shows toasts and a shared wait dialog. The dialog is reference counted:
 * onHttpStart raises the count and shows it, and onHttpEnd lowers the count and hides the dialog
 * only at zero. Overlapping requests therefore keep one dialog up until the last one ends. A
 * failed request shows its exception's message as a toast.
 */
package com.peldavex.ai.app;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.Toaster;
import com.peldavex.ai.R;

import base.BaseActivity;
import base.BaseDialog;

/**
 * The app's activity base: title bar, immersive status bar, toasts, and the wait dialog that
 * follows every request started with HttpCallbackProxy(this).
 */
public abstract class AppActivity extends BaseActivity implements OnTitleBarListener, OnHttpListener<Object> {

    @Nullable
    private TitleBar titleBar;
    @Nullable
    private ImmersionBar statusBarConfig;
    @Nullable
    private BaseDialog waitDialog;
    private int dialogCount;

    @Override
    protected void initLayout() {
        super.initLayout();
        // The title bar gets this activity as its listener before the status bar setup below.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
            if (isTitleGravityLeft()) {
                getTitleBar().setTitleGravity(Gravity.START);
            }
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    @Nullable
    public TitleBar getTitleBar() {
        // A found bar is cached; a null result is searched for again on the next call.
        if (titleBar == null) {
            titleBar = obtainTitleBar((ViewGroup) getContentView());
        }
        return titleBar;
    }

    @Nullable
    private static TitleBar obtainTitleBar(@Nullable ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar found = obtainTitleBar((ViewGroup) view);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isStatusBarDarkFont() {
        return true;
    }

    public boolean isTitleGravityLeft() {
        return false;
    }

    public ImmersionBar getStatusBarConfig() {
        if (statusBarConfig == null) {
            statusBarConfig = createStatusBarConfig();
        }
        return statusBarConfig;
    }

    /**
     * Built on first use by getStatusBarConfig; override to change the status bar setup.
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .keyboardEnable(true);
    }

    @Override
    public void setTitle(@StringRes int id) {
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // The title bar's left button acts as back.
        onBackPressed();
    }

    public void toast(@Nullable CharSequence text) {
        // Null or empty text is skipped, so a failure whose exception has no message shows no
        // toast.
        if (text != null && text.length() > 0) {
            Toaster.show(text);
        }
    }

    public void toast(@StringRes int id) {
        Toaster.show(id);
    }

    public void toastSuccess(@Nullable CharSequence text) {
        toast(text);
    }

    public void toastWait(@Nullable CharSequence text) {
        toast(text);
    }

    public boolean isShowDialog() {
        return waitDialog != null && waitDialog.isShowing();
    }

    public void showDialog() {
        // Returns before counting, so a request started while finishing leaves the count
        // unchanged.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        dialogCount++;
        if (waitDialog == null) {
            // Built once and reused; it cannot be cancelled, so back and outside taps do not close
            // it while requests run.
            waitDialog = new BaseDialog.BaseDialogBuilder<>(this)
                    .setContentView(R.layout.wait_dialog)
                    .setCancelable(false)
                    .create();
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void hideDialog() {
        // Held at zero so that extra hide calls cannot push the count negative. For example, two
        // starts and one end leave 1, and the dialog stays up.
        if (dialogCount > 0) {
            dialogCount--;
        }
        if (dialogCount == 0 && waitDialog != null && waitDialog.isShowing() && !isFinishing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onHttpStart(IRequestApi api) {
        showDialog();
    }

    @Override
    public void onHttpSuccess(Object result) {
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        toast(throwable.getMessage());
    }

    @Override
    public void onHttpEnd(IRequestApi api) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        waitDialog = null;
        super.onDestroy();
    }
}
