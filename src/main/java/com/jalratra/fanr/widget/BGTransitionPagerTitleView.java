package com.jalratra.fanr.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A tab title that changes its background as well as its text colour: the selected background
 * while its page is current, the normal one otherwise (the user centre's pill-shaped sub tabs).
 */
public class BGTransitionPagerTitleView extends SimplePagerTitleView {

    private int mNormalBgID;
    private int mSelectedBgID;

    public BGTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void setNormalBgID(int normalBgID) {
        mNormalBgID = normalBgID;
        if (!isSelected() && normalBgID != 0) {
            setBackgroundResource(normalBgID);
        }
    }

    public void setSelectedBgID(int selectedBgID) {
        mSelectedBgID = selectedBgID;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setSelected(true);
        if (mSelectedBgID != 0) {
            setBackgroundResource(mSelectedBgID);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setSelected(false);
        if (mNormalBgID != 0) {
            setBackgroundResource(mNormalBgID);
        }
    }
}
