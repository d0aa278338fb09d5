// Stand-in for com.hjq.shape.drawable.ShapeGradientOrientation (ShapeView library, not served by any registry).
package com.hjq.shape.drawable;

import android.graphics.drawable.GradientDrawable;

public enum ShapeGradientOrientation {

    LEFT_TO_RIGHT(GradientDrawable.Orientation.LEFT_RIGHT),
    RIGHT_TO_LEFT(GradientDrawable.Orientation.RIGHT_LEFT),
    TOP_TO_BOTTOM(GradientDrawable.Orientation.TOP_BOTTOM),
    BOTTOM_TO_TOP(GradientDrawable.Orientation.BOTTOM_TOP);

    private final GradientDrawable.Orientation mOrientation;

    ShapeGradientOrientation(GradientDrawable.Orientation orientation) {
        mOrientation = orientation;
    }

    public GradientDrawable.Orientation getOrientation() {
        return mOrientation;
    }
}
