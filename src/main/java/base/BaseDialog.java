/*
 * Holds a dialog with a list of show listeners, plus a builder that collects the content view,
 * window attributes and listeners, then creates the dialog once and reuses it. The dialog takes
 * the single platform show listener in its constructor and calls every listener added with
 * addOnShowListener from it. The builder's setters return the builder cast to subclass B, so a
 * chain keeps the subclass's own methods. setContentView must come before findViewById,
 * setOnClickListener by id, and create. create builds the dialog through the overridable
 * createDialog, applies size, gravity, offset, animation and background to its window, hands it to
 * the create listeners, and returns that same dialog on every later call.
 */
package base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.peldavex.ai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog base: an AppCompatDialog (so also a LifecycleOwner) built by a chainable builder.
 */
public class BaseDialog extends AppCompatDialog {

    /** Called once the dialog is shown */
    public interface OnShowListener {
        void onShow(@Nullable BaseDialog dialog);
    }

    /** Called when the builder has created the dialog */
    public interface OnCreateListener {
        void onCreate(@Nullable BaseDialog dialog);
    }

    private final List<OnShowListener> showListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialogTheme);
    }

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The platform keeps one show listener per dialog, and taking that slot here lets any
        // number be added. The list is copied first so that a listener which adds another while it
        // runs does not break the loop.
        super.setOnShowListener(dialog -> {
            for (OnShowListener listener : new ArrayList<>(showListeners)) {
                listener.onShow(this);
            }
        });
    }

    public void addOnShowListener(OnShowListener listener) {
        showListeners.add(listener);
    }

    /**
     * The unchecked casts of this to B hold as long as each subclass names itself as B, e.g. class
     * MyBuilder extends BaseDialogBuilder<MyBuilder>.
     */
    @SuppressWarnings("unchecked")
    public static class BaseDialogBuilder<B extends BaseDialogBuilder<?>> implements View.OnClickListener {

        private final Context context;
        /**
         * Bound to the main looper, so post and postDelayed run their work on the UI thread
         * whichever thread calls them.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        @Nullable
        private BaseDialog dialog;
        @Nullable
        private View contentView;
        private int uiLayout;
        private int themeId = R.style.BaseDialogTheme;
        /**
         * -1 keeps the theme's window animations; create applies only other values.
         */
        private int animStyle = -1;
        private int gravity = Gravity.NO_GRAVITY;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int yOffset;
        /**
         * 0 keeps the theme's background; create applies only other ids.
         */
        private int backgroundDrawableResId;
        private boolean cancelable = true;
        private final List<OnShowListener> showListeners = new ArrayList<>();
        private final List<OnCreateListener> createListeners = new ArrayList<>();

        public BaseDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Resources getResources() {
            return context.getResources();
        }

        @Nullable
        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public String formatString(@StringRes int id, Object... args) {
            return context.getString(id, args);
        }

        public B setContentView(@LayoutRes int id) {
            uiLayout = id;
            // Inflated against a throwaway FrameLayout so the root keeps its XML layout params
            // while staying unattached. A second call replaces the view, so click listeners set on
            // the old one are not carried over.
            contentView = LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
            if (dialog != null) {
                dialog.setContentView(contentView);
            }
            return (B) this;
        }

        public int getUiLayout() {
            return uiLayout;
        }

        /**
         * Non-chaining aliases of setContentView, setAnimStyle and setGravity for callers that use
         * get and set pairs.
         */
        public void setUiLayout(@LayoutRes int id) {
            setContentView(id);
        }

        public int getUiAnimStyle() {
            return animStyle;
        }

        public void setUiAnimStyle(@StyleRes int id) {
            setAnimStyle(id);
        }

        public int getUiGravity() {
            return gravity;
        }

        public void setUiGravity(int gravity) {
            setGravity(gravity);
        }

        public B setAnimStyle(@StyleRes int id) {
            animStyle = id;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        public B setYOffset(int offset) {
            yOffset = offset;
            return (B) this;
        }

        public B setBackgroundDrawableResId(int id) {
            backgroundDrawableResId = id;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        /**
         * Adds rather than replaces. The list is read only in create, so a listener added after
         * the dialog exists is never attached.
         */
        public B setOnShowListener(OnShowListener listener) {
            showListeners.add(listener);
            return (B) this;
        }

        public B addOnCreateListener(OnCreateListener listener) {
            createListeners.add(listener);
            return (B) this;
        }

        /**
         * Ids resolve against the content view, so this throws if setContentView has not run; ids
         * missing from the layout are skipped. Every view found sends its clicks to this builder's
         * onClick.
         */
        public B setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
            return (B) this;
        }

        public B setOnClickListener(View... views) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
            return (B) this;
        }

        /**
         * Does nothing here; subclasses override it to handle the views registered through
         * setOnClickListener.
         */
        @Override
        public void onClick(View view) {
        }

        @Nullable
        public <V extends View> V findViewById(@IdRes int id) {
            if (contentView == null) {
                throw new IllegalStateException("setContentView first");
            }
            return contentView.findViewById(id);
        }

        /**
         * Override to return a BaseDialog subclass, such as BottomDialog, while keeping all of the
         * builder's setup.
         */
        protected BaseDialog createDialog(Context context, @StyleRes int themeId) {
            return new BaseDialog(context, themeId);
        }

        public BaseDialog create() {
            if (dialog != null) {
                return dialog;
            }
            // A builder whose dialog already exists skips this check and every later step.
            if (contentView == null) {
                throw new IllegalArgumentException("setContentView first");
            }
            dialog = createDialog(context, themeId);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            // One flag drives both settings, so a dialog that cannot be cancelled also ignores
            // taps outside it.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // Width and height default to WRAP_CONTENT and gravity to NO_GRAVITY; the window
                // manager measures y from the top or bottom edge under matching gravity and
                // ignores it under the default gravity.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = width;
                params.height = height;
                params.gravity = gravity;
                params.y = yOffset;
                if (animStyle != -1) {
                    params.windowAnimations = animStyle;
                }
                window.setAttributes(params);
                if (backgroundDrawableResId != 0) {
                    window.setBackgroundDrawableResource(backgroundDrawableResId);
                }
            }
            for (OnShowListener listener : showListeners) {
                dialog.addOnShowListener(listener);
            }
            // Create listeners run last, once the window setup is done, so they see the finished
            // dialog; they run only on the first create.
            for (OnCreateListener listener : createListeners) {
                listener.onCreate(dialog);
            }
            return dialog;
        }

        /**
         * Builds on the first call; a call while the dialog is already showing does nothing more.
         */
        public void show() {
            create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        /**
         * Dismisses but keeps the dialog, so the next show displays the same one again.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public boolean post(Runnable runnable) {
            return handler.post(runnable);
        }

        public boolean postDelayed(Runnable runnable, long delayMillis) {
            return handler.postDelayed(runnable, delayMillis);
        }

        /**
         * Focus is requested first because the soft keyboard serves the focused view; a null view
         * does nothing.
         */
        public void showKeyboard(@Nullable View view) {
            if (view == null) {
                return;
            }
            view.requestFocus();
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
