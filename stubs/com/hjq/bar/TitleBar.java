// Stand-in for com.hjq.bar.TitleBar (TitleBar library, not served by any registry): a bar with a
// back icon/text on the left, a title and a text on the right, reporting clicks to OnTitleBarListener.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.peldavex.ai.R;

/**
 * Three TextViews in a FrameLayout, styled only from the title, leftTitle, rightTitle and leftIcon
 * attributes. Unlike TitleBar, there is no right icon, no bottom line and no setter for the side
 * texts or icons. Each side therefore keeps the visibility the constructor gave it.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;

    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_title_bar_padding);

        mLeftView = newBarView(context, Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mTitleView = newBarView(context, Gravity.CENTER, padding);
        mRightView = newBarView(context, Gravity.END | Gravity.CENTER_VERTICAL, padding);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widget_title_bar_title_size));
        mTitleView.setSingleLine(true);
        mLeftView.setCompoundDrawablePadding(padding / 2);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setTitle(array.getText(R.styleable.TitleBar_title));
        mLeftView.setText(array.getText(R.styleable.TitleBar_leftTitle));
        mRightView.setText(array.getText(R.styleable.TitleBar_rightTitle));
        Drawable leftIcon = array.hasValue(R.styleable.TitleBar_leftIcon)
                ? array.getDrawable(R.styleable.TitleBar_leftIcon)
                : ContextCompat.getDrawable(context, R.drawable.widget_title_bar_back);
        array.recycle();
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, null, null, null);

        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        refreshVisibility();
        if (getMinimumHeight() == 0) {
            setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.widget_title_bar_height));
        }
    }

    private TextView newBarView(Context context, int gravity, int padding) {
        TextView view = new TextView(context);
        view.setGravity(gravity);
        view.setPadding(padding, 0, padding, 0);
        view.setTextColor(ContextCompat.getColor(context, R.color.widget_title_bar_text));
        view.setOnClickListener(this);
        return view;
    }

    /** An empty side hides its view, so it takes no clicks. */
    private void refreshVisibility() {
        mLeftView.setVisibility(mLeftView.length() > 0 || mLeftView.getCompoundDrawablesRelative()[0] != null ? VISIBLE : INVISIBLE);
        mRightView.setVisibility(mRightView.length() > 0 ? VISIBLE : INVISIBLE);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(@StringRes int id) {
        setTitle(getResources().getString(id));
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    /** Gravity.START puts the title beside the left view, Gravity.CENTER in the middle of the bar. */
    public void setTitleGravity(int gravity) {
        LayoutParams params = (LayoutParams) mTitleView.getLayoutParams();
        params.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START
                || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            mLeftView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            params.setMarginStart(mLeftView.getVisibility() == VISIBLE ? mLeftView.getMeasuredWidth() : 0);
        } else {
            params.setMarginStart(0);
        }
        mTitleView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(this);
        } else if (view == mTitleView) {
            mListener.onTitleClick(this);
        } else if (view == mRightView) {
            mListener.onRightClick(this);
        }
    }
}
