/*
 * Draws a row of dot ImageViews, one per banner item, with the current dot enabled and the rest
 * disabled. init rebuilds every dot from the fields, so each setter that changes count, style or
 * spacing calls it. In the sized style the current dot is 7dp and the others 5dp, so
 * setCurrentItem rebuilds as well. The normal style uses wrap-content dots and only toggles their
 * enabled state.
 */
package com.jalratra.core.widget.bannerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalratra.core.R;
import com.jalratra.core.utils.SizeUtils;

/**
 * 自定义轮播图的进度显示器
 */
public class ViewpagerIndicator extends LinearLayout {
    private static final int DEFAULT_ITEM_COUNT = 5; // 默认5个点
    private static final int DEFAULT_ITEM_SHAPE = R.drawable.point_shape_selector; // 默认点的样式
    /**
     * Converted once when the class loads.
     */
    private static final int DEFAULT_MARGIN_LEFT_RIGHT = SizeUtils.dp2px(4.5f); // 默认左右间距
    private int mCurrentItem = 0;
    /**
     * Five dots show until setItemCount is called.
     */
    private int mItemCount = DEFAULT_ITEM_COUNT;
    private int mPointShapeSelector = DEFAULT_ITEM_SHAPE;
    /**
     * False by default, which selects the 7dp/5dp sized style.
     */
    private boolean mPointStyleNormal;
    private int mMarginLeft_right = DEFAULT_MARGIN_LEFT_RIGHT;
    private Context mContext;

    public ViewpagerIndicator(Context context) {
        this(context, null);
    }

    public ViewpagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // Clearing first keeps repeated rebuilds from stacking dots.
        removeAllViews();
        // A single dot or none hides the row; INVISIBLE still keeps its layout space.
        setVisibility(mItemCount > 1 ? VISIBLE : INVISIBLE);
        for (int i = 0; i < mItemCount; i++) {
            View childView = new ImageView(mContext);
            childView.setBackgroundResource(mPointShapeSelector);
            LayoutParams layoutParams;
            if (mPointStyleNormal) {
                layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                );
            } else {
                if (i == mCurrentItem)
                    layoutParams = new LayoutParams(SizeUtils.dp2px(7.0f), SizeUtils.dp2px(7.0f));
                else
                    layoutParams = new LayoutParams(SizeUtils.dp2px(5.0f), SizeUtils.dp2px(5.0f));
            }


            layoutParams.gravity = Gravity.CENTER;
            // Both sides get the margin, so adjacent dots sit twice it apart: the 4.5dp default
            // gives 9dp.
            layoutParams.leftMargin = layoutParams.rightMargin = mMarginLeft_right;
            childView.setLayoutParams(layoutParams);
            if (i == mCurrentItem) {
                childView.setEnabled(true);
            } else {
                childView.setEnabled(false);
            }
            addView(childView);
        }
    }

    /**
     * 更新当前item对应的Indicator
     */
    public void setCurrentItem(int item) {
        this.mCurrentItem = item;
        // In the sized style the dot sizes depend on the current item, so the row is rebuilt
        // there.
        if (!mPointStyleNormal) {
            init();
        }
        // getChildAt(i) relies on init having added exactly mItemCount children.
        for (int i = 0; i < mItemCount; i++) {
            View childView = getChildAt(i);
            if (i == mCurrentItem) {
                childView.setEnabled(true);
            } else {
                childView.setEnabled(false);
            }
        }
    }

    /**
     * 设置Indicator的数量
     */
    public void setItemCount(int itemCount) {
        this.mItemCount = itemCount;
        // BannerViewPager calls this with the adapter's real item count after each data change.
        init();
    }

    public int getItemCount() {
        return mItemCount;
    }

    /**
     * 更新选中和未选中的Indicator样式
     *
     * @param pointStyleNormal 是否为正常样式，正常样式全部为标准宽高
     */
    public void setPointViewPicture(int defaultItemShape, boolean pointStyleNormal) {
        this.mPointShapeSelector = defaultItemShape;
        this.mPointStyleNormal = pointStyleNormal;
        init();
    }

    /**
     * @param margin_left_right 设置item之间的距离
     */
    public void setMarginLeft_right(int margin_left_right) {
        this.mMarginLeft_right = margin_left_right;
        init();
    }
}
