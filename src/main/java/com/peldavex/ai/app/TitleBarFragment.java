/*
 * Finds the first TitleBar in the fragment's view, depth first in child order, keeps it, and makes
 * the fragment its listener once the view is created.
 */
package com.peldavex.ai.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * A fragment whose layout holds its own title bar.
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> implements OnTitleBarListener {

    @Nullable
    private TitleBar titleBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
    }

    @Nullable
    public TitleBar getTitleBar() {
        // Searched only while none is held and a view exists; a null result is not kept, so a
        // later call searches again.
        if (titleBar == null && getView() instanceof ViewGroup) {
            titleBar = find((ViewGroup) getView());
        }
        return titleBar;
    }

    @Nullable
    private static TitleBar find(ViewGroup group) {
        // Depth first: a TitleBar nested in an early child wins over one placed later at the top
        // level.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar found = find((ViewGroup) view);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
