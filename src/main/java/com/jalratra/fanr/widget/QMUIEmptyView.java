package com.jalratra.fanr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalratra.fanr.R;

/**
 * A state view laid over a screen or list: a spinner while loading, a message when there is
 * nothing to show, and gone otherwise (also at first). While it is loading it takes the taps meant for the views
 * beneath it, so the screens also use it as their "request in flight" flag.
 */
public class QMUIEmptyView extends FrameLayout {

    private ProgressBar mLoadingView;
    private TextView mTitleView;

    public QMUIEmptyView(Context context) {
        this(context, null);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoadingView = new ProgressBar(context);
        box.addView(mLoadingView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        mTitleView.setGravity(Gravity.CENTER);
        box.addView(mTitleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hide();
    }

    /**
     * Shows the view; with loading true it shows the spinner and blocks taps beneath it.
     */
    public void show(boolean loading) {
        mLoadingView.setVisibility(loading ? VISIBLE : GONE);
        mTitleView.setVisibility(GONE);
        setClickable(loading);
        setVisibility(VISIBLE);
    }

    /**
     * Shows the message in place of the content, with no spinner.
     */
    public void showEmpty(String title) {
        mLoadingView.setVisibility(GONE);
        mTitleView.setText(title);
        mTitleView.setVisibility(VISIBLE);
        setClickable(false);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setClickable(false);
        setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        mTitleView.setVisibility(GONE);
    }

    public boolean isLoading() {
        return getVisibility() == VISIBLE && mLoadingView.getVisibility() == VISIBLE;
    }
}
