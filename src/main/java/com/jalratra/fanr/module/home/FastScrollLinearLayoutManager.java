/*
 * A LinearLayoutManager whose smooth scrolls run at a set speed per pixel instead of the default.
 * Each constructor calls setSpeedFast. smoothScrollToPosition builds a LinearSmoothScroller that
 * reads the current MILL_SECONDS_PRE_INCH value each time.
 */
package com.jalratra.fanr.module.home;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class FastScrollLinearLayoutManager extends LinearLayoutManager {
    /**
     * Holds display density times a factor; each constructor replaces the 0.03 starting value.
     */
    private float MILL_SECONDS_PRE_INCH = 0.03f;
    private Context mContext;

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
        this.mContext = context;
        setSpeedFast();
    }

    public FastScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.mContext = context;
        setSpeedFast();
    }

    public FastScrollLinearLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        setSpeedFast();
    }

    /***
     * 设置滑动速度
     *
     */
    public void setSpeedSlow() {
        MILL_SECONDS_PRE_INCH = mContext.getResources().getDisplayMetrics().density * 0.3f;
    }

    public void setSpeedFast() {
        MILL_SECONDS_PRE_INCH = mContext.getResources().getDisplayMetrics().density * 0.01f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The default scroller started here is replaced by the custom one below, since
        // startSmoothScroll stops a running scroller first.
        super.smoothScrollToPosition(recyclerView, state, position);
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollLinearLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to
            //scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Density cancels out, leaving the factor as milliseconds per pixel. Fast gives
                // 0.01, so 1000 px takes about 10 ms; slow gives 0.3, or about 300 ms.
                return MILL_SECONDS_PRE_INCH / displayMetrics.density;
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return super.calculateTimeForDeceleration(dx);

            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
