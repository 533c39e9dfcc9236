/*
 * Pager tab title that adds a size change to the library's color fade. The selected title is drawn
 * at full size and the others at mMinScale. During a swipe the scale moves linearly with the enter
 * or leave progress that the indicator reports.
 */
package com.jalratra.fanr.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 标签页标题：选中的标题为原大小，其它的缩小到 mMinScale；翻页时颜色和大小随进度渐变。
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * The new value is used from the next selection or swipe callback on; a title already drawn
     * keeps its current scale until then.
     */
    public void setmMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(mMinScale);
        setScaleY(mMinScale);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Grows from mMinScale to 1: with 0.75 and enterPercent 0.4, scale = 0.75 + 0.25 * 0.4 =
        // 0.85.
        float scale = mMinScale + (1.0f - mMinScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Shrinks from 1 toward mMinScale: with 0.75 and leavePercent 0.4, scale = 1 + (0.75 - 1)
        // * 0.4 = 0.9.
        float scale = 1.0f + (mMinScale - 1.0f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }
}
