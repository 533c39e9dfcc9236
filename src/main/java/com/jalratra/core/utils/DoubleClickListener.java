package com.jalratra.core.utils;

import android.view.View;

/**
 * A tap is a single click. A second tap within DOUBLE_CLICK_TIME of the one before is a double
 * click instead, so a double tap on the bottom menu's centre button opens the picker only once.
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_CLICK_TIME = 300L;
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = TimeUtils.getNowTimeMills();
        if (now - mLastClickTime < DOUBLE_CLICK_TIME) {
            // A third quick tap starts a new pair rather than firing again.
            mLastClickTime = 0;
            onDoubleClick(v);
        } else {
            mLastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onDoubleClick(View view);

    public abstract void onSingleClick(View view);
}
