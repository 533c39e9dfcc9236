/*
 * Draws a dot plus a one-line label, positioned by the dot's centre (mDotX, mDotY) in parent
 * pixels. arrange puts the text before or after the dot, and place measures the view and sets its
 * translation so the dot's centre lands on that point. In edit mode, a press schedules mLongPress,
 * movement past the touch slop starts a drag that moves the dot by the finger's offset, and a
 * release that was neither a drag nor a long press flips the text side. A fired long press blocks
 * both dragging and the flip until the next press.
 */
package com.jalratra.fanr.my.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图片上的商品标签：一个圆点加一段文字，圆点是标签在图片上的位置。
 * 编辑模式（默认）下可以拖动，轻点切换文字在圆点的左边或右边，长按交给 OnRandomDragListener；
 * 展示模式（setFilter(true)）下不能拖动，点击交给普通的 OnClickListener。
 */
public class RandomDragTagView extends LinearLayout {

    public interface OnRandomDragListener {
        //长按（通常询问是否删除）
        void showLong(View view);

        void onStartDrag();

        void onStopDrag();
    }

    /**
     * Dot diameter in dp; arrange and place must use the same value for the dot's centre to land
     * on mDotX/mDotY.
     */
    private static final int DOT_DP = 10;

    private final TextView mTextView;
    private final View mDotView;
    private final int mTouchSlop;
    private boolean mShowLeft;
    private boolean mFilter;
    /**
     * Set once a long press has fired in the current gesture; cleared on each ACTION_DOWN.
     */
    private boolean mLongFlag;
    private boolean mDragging;
    //圆点中心在父布局中的坐标
    private float mDotX;
    private float mDotY;
    /**
     * Raw screen coordinates, because the view's own coordinates shift as its translation changes
     * during a drag; mDownDotX/Y hold the dot position at the same moment.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mDownDotX;
    private float mDownDotY;
    private OnRandomDragListener mListener;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // Ignored while dragging, which also covers performLongClick arriving mid-drag.
            if (!mDragging) {
                mLongFlag = true;
                if (mListener != null) {
                    mListener.showLong(RandomDragTagView.this);
                }
            }
        }
    };

    public RandomDragTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;

        mDotView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        dot.setStroke((int) (2 * density), Color.parseColor("#80000000"));
        mDotView.setBackground(dot);

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextView.setSingleLine(true);
        int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        int padV = (int) (3 * density);
        mTextView.setPadding(padH, padV, padH, padV);
        GradientDrawable label = new GradientDrawable();
        label.setColor(Color.parseColor("#99000000"));
        label.setCornerRadius(12 * density);
        mTextView.setBackground(label);
        arrange();
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * @param x,y      圆点在父布局中的像素坐标
     * @param showLeft 文字显示在圆点左边
     */
    public void initTagView(String text, float x, float y, boolean showLeft) {
        mTextView.setText(text);
        mShowLeft = showLeft;
        // Rebuilt before place, because place measures the view in its new child order.
        arrange();
        mDotX = x;
        mDotY = y;
        place();
    }

    public void setFilter(boolean filter) {
        mFilter = filter;
    }

    public void setLongFlag(boolean longFlag) {
        mLongFlag = longFlag;
    }

    public void setOnRandomDragListener(OnRandomDragListener listener) {
        mListener = listener;
        // Long-clickable only with a listener, since performLongClick below has nowhere else to
        // send the press.
        setLongClickable(listener != null);
    }

    /**
     * 不经触摸的长按（无障碍服务等）：与按住不放相同
     */
    @Override
    public boolean performLongClick() {
        if (mFilter || mListener == null) {
            return super.performLongClick();
        }
        mLongPress.run();
        return true;
    }

    public boolean isShowLeftView() {
        return mShowLeft;
    }

    public void removeTagView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 圆点横坐标占父布局宽度的比例
     */
    public float getPercentTransX() {
        View parent = (View) getParent();
        // Returns 0 without a parent or before layout gives it a width; e.g. a dot at 540 in a
        // 1080px parent gives 0.5.
        return parent == null || parent.getWidth() == 0 ? 0 : mDotX / parent.getWidth();
    }

    public float getPercentTransY() {
        View parent = (View) getParent();
        return parent == null || parent.getHeight() == 0 ? 0 : mDotY / parent.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFilter) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownDotX = mDotX;
                mDownDotY = mDotY;
                mDragging = false;
                mLongFlag = false;
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                // Keeps the parent from taking over the move events, so a drag inside a scrolling
                // container stays with the tag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // A drag starts only once, only if no long press has fired, and only after the
                // finger passes the slop; e.g. with an 8px slop, a 6px by 6px move (about 8.5px)
                // starts it.
                if (!mDragging && !mLongFlag && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    removeCallbacks(mLongPress);
                    if (mListener != null) {
                        mListener.onStartDrag();
                    }
                }
                if (mDragging) {
                    // Moves relative to where the dot was at the press, so the dot keeps the same
                    // offset from the finger throughout the drag.
                    moveDotTo(mDownDotX + dx, mDownDotY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) {
                        mListener.onStopDrag();
                    }
                } else if (!mLongFlag) {
                    // 轻点：文字换到圆点另一边
                    mShowLeft = !mShowLeft;
                    arrange();
                    // Re-places at the same point, because switching sides changes where the view
                    // must sit for the dot to stay put.
                    moveDotTo(mDotX, mDotY);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) {
                        mListener.onStopDrag();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveDotTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            // Clamps the dot to the parent's bounds: in a 1080px-wide parent, x = 1200 becomes
            // 1080 and x = -30 becomes 0.
            x = Math.max(0, Math.min(x, parent.getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight()));
        }
        mDotX = x;
        mDotY = y;
        place();
    }

    //文字和圆点的先后顺序
    private void arrange() {
        // Removing and re-adding both children is how the order flips; the margin leaves half a
        // dot of space between dot and text.
        removeAllViews();
        int dot = (int) (DOT_DP * getResources().getDisplayMetrics().density);
        LayoutParams dotParams = new LayoutParams(dot, dot);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int gap = dot / 2;
        if (mShowLeft) {
            textParams.rightMargin = gap;
            addView(mTextView, textParams);
            addView(mDotView, dotParams);
        } else {
            textParams.leftMargin = gap;
            addView(mDotView, dotParams);
            addView(mTextView, textParams);
        }
    }

    //按圆点坐标摆放整个标签
    private void place() {
        // Measured unconstrained so the width is known even before a layout pass.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int dot = (int) (DOT_DP * getResources().getDisplayMetrics().density);
        // At density 2 the dot is 20px; in a 120px-wide view with the text on the left, left =
        // mDotX - 110, which puts the dot's centre (10px from the right edge) on mDotX; with the
        // text on the right, left = mDotX - 10.
        float left = mShowLeft ? mDotX - (getMeasuredWidth() - dot / 2f) : mDotX - dot / 2f;
        setTranslationX(left);
        // The children are centred vertically, so subtracting half the height puts the dot's
        // centre on mDotY.
        setTranslationY(mDotY - getMeasuredHeight() / 2f);
    }
}
