/*
 * Overlay that spots a double tap from raw down events and shows a heart there, while returning
 * false so touches keep going to the views beneath. Two downs count as a double tap when they come
 * within the system double-tap timeout and both offsets are under the double-tap slop. Each heart
 * is placed at the touch point, pops in scale, rises half its size and fades, then is removed.
 */
package com.jalratra.fanr.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalratra.fanr.R;

/**
 * 盖在帖子图片上的一层：双击处弹出一颗心。只观察按下事件，触摸仍交给下面的图片翻页。
 */
public class LoveView extends FrameLayout {

    private static final int HEART_DP = 80;
    private long mLastDownTime;
    private float mLastX;
    private float mLastY;

    public LoveView(Context context) {
        this(context, null);
    }

    public LoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long now = event.getEventTime();
            int slop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
            boolean near = Math.abs(event.getX() - mLastX) < slop && Math.abs(event.getY() - mLastY) < slop;
            if (now - mLastDownTime < ViewConfiguration.getDoubleTapTimeout() && near) {
                showHeart(event.getX(), event.getY());
                // Resetting the time makes a third quick tap start a new pair instead of showing
                // another heart.
                mLastDownTime = 0;
            } else {
                mLastDownTime = now;
            }
            // Stored on every down so the next tap is compared with the latest one.
            mLastX = event.getX();
            mLastY = event.getY();
        }
        // 不消费，事件继续交给下面的 ViewPager
        return false;
    }

    private void showHeart(float x, float y) {
        int size = (int) (HEART_DP * getResources().getDisplayMetrics().density);
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.icon_heart_flow);
        LayoutParams params = new LayoutParams(size, size);
        // Margins centre the heart on the touch; e.g. at density 2 the heart is 160 px, so a tap
        // at (300, 400) gives margins 220 and 320.
        params.leftMargin = (int) (x - size / 2f);
        params.topMargin = (int) (y - size / 2f);
        addView(heart, params);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.5f, 1.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.5f, 1.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0, -size / 2f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 1f, 0f));
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        set.start();
    }
}
