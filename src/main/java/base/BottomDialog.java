/*
 * Puts a dialog's content into a bottom sheet. setContentView places the view in a FrameLayout
 * driven by a BottomSheetBehavior inside a CoordinatorLayout, and makes that layout the dialog's
 * content. A tap on the layout outside the sheet cancels the dialog, and so does the sheet
 * reaching the hidden state.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A dialog whose content is a bottom sheet: it rises from the bottom, can be dragged down to close,
 * and closes on a tap outside it.
 */
public class BottomDialog extends BaseDialog {

    private final CoordinatorLayout root;
    private final FrameLayout sheet;
    private final BottomSheetBehavior<FrameLayout> behavior = new BottomSheetBehavior<>();

    public BottomDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        root = new CoordinatorLayout(context);
        sheet = new FrameLayout(context);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setBehavior(behavior);
        root.addView(sheet, params);
        root.setOnClickListener(v -> cancel());
        // Clickable so that taps on the sheet are consumed there instead of reaching the root's
        // cancel listener.
        sheet.setClickable(true);
        // Lets a drag past the bottom reach STATE_HIDDEN, which the callback below turns into
        // cancel.
        behavior.setHideable(true);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Runs when the dialog is first shown, after BaseDialogBuilder.create has set the
            // window size, so it overrides that size. The root then fills the window and catches
            // taps anywhere off the sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(View view) {
        // Each call replaces the sheet's content and sets the same root as the dialog's content
        // again.
        sheet.removeAllViews();
        sheet.addView(view);
        super.setContentView(root);
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }
}
