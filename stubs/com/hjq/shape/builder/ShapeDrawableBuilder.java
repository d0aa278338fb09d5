// Stand-in for com.hjq.shape.builder.ShapeDrawableBuilder (ShapeView library, not served by any
// registry): collects solid colour / gradient / corner radius and sets a GradientDrawable as the
// view's background.
package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.hjq.shape.drawable.ShapeGradientOrientation;
import com.peldavex.ai.R;

public class ShapeDrawableBuilder {

    private final View mView;

    private int mSolidColor;
    private int[] mSolidGradientColors;
    private ShapeGradientOrientation mSolidGradientOrientation = ShapeGradientOrientation.LEFT_TO_RIGHT;
    private int mSolidGradientType = GradientDrawable.LINEAR_GRADIENT;
    private float mSolidGradientCenterY = 0.5f;
    private float mRadius;

    /** Reads the shape attributes of the view; the background is built only when one is given. */
    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        mView = view;
        // The stub reads only shape_solidColor and shape_radius, so the ShapeView library's other
        // XML attributes, such as its stroke and shadow settings, have no effect here.
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeView);
        boolean styled = array.hasValue(R.styleable.ShapeView_shape_solidColor)
                || array.hasValue(R.styleable.ShapeView_shape_radius);
        mSolidColor = array.getColor(R.styleable.ShapeView_shape_solidColor, 0);
        mRadius = array.getDimension(R.styleable.ShapeView_shape_radius, 0);
        array.recycle();
        if (styled) {
            intoBackground();
        }
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        mSolidColor = color;
        mSolidGradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientColors(int... colors) {
        mSolidGradientColors = colors;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientOrientation(ShapeGradientOrientation orientation) {
        mSolidGradientOrientation = orientation;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientType(int type) {
        mSolidGradientType = type;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientCenterY(float centerY) {
        mSolidGradientCenterY = centerY;
        return this;
    }

    public ShapeDrawableBuilder setRadius(float radius) {
        mRadius = radius;
        return this;
    }

    public GradientDrawable buildBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        if (mSolidGradientColors != null) {
            drawable.setColors(mSolidGradientColors);
            drawable.setOrientation(mSolidGradientOrientation.getOrientation());
            drawable.setGradientType(mSolidGradientType);
            drawable.setGradientCenter(0.5f, mSolidGradientCenterY);
        } else {
            drawable.setColor(mSolidColor);
        }
        drawable.setCornerRadius(mRadius);
        return drawable;
    }

    public void intoBackground() {
        mView.setBackground(buildBackgroundDrawable());
    }
}
