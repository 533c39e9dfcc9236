/*
 * Spawns a heart image at the like button's spot along the bottom edge of this overlay, animates
 * it upward with a random sideways drift while it grows and fades, and removes it when the
 * animation ends. Each call adds its own heart, so rapid taps stack several at once. The start x
 * comes from fixed dp widths of the action row and moves right when the shopping button is
 * visible.
 */
package com.jalratra.fanr.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalratra.fanr.R;

import java.util.Random;

/**
 * 点赞飘心：从点赞按钮处冒出一颗心，向上飘并淡出。放在帖子操作栏上方，不拦截点击。
 */
public class FlowLikeView extends FrameLayout {

    //心的大小
    private static final int HEART_DP = 24;
    //操作栏左边距；购物按钮在点赞按钮左边，占 24dp 加 16dp 间距
    private static final int ROW_PADDING_DP = 12;
    private static final int SHOPPING_DP = 40;

    private final Random mRandom = new Random();

    public FlowLikeView(Context context) {
        this(context, null);
    }

    public FlowLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
    }

    /**
     * @param shoppingVisibility 购物按钮的可见性，决定点赞按钮（心的起点）的横向位置
     */
    public void addLikeView(int shoppingVisibility) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (HEART_DP * density);
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.icon_heart_flow);
        LayoutParams params = new LayoutParams(size, size);
        // Example: at density 2 with the shopping button visible, leftMargin is (12 + 40) * 2 =
        // 104 px; with it hidden it is 24 px.
        params.leftMargin = (int) ((ROW_PADDING_DP + (shoppingVisibility == View.VISIBLE ? SHOPPING_DP : 0)) * density);
        params.topMargin = Math.max(0, getHeight() - size);
        addView(heart, params);

        // The heart rises at least three heart heights even in a short overlay; drift is spread
        // evenly within one heart width either side.
        float rise = Math.max(getHeight() - size, size * 3);
        float drift = (mRandom.nextFloat() - 0.5f) * size * 2;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0, -rise),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, 0, drift),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        set.setDuration(1200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        set.start();
    }
}
