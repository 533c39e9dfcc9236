/*
 * Supplies banner pages as ImageViews built from a list of banner entries. The pager sees the list
 * repeated MULTIPLE_OF_DATA times. Each page position is folded back onto the list, the image is
 * loaded through GlideUtils, and taps report the entry's URL and list index to the click listener.
 */
package com.jalratra.core.widget.bannerviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalratra.core.utils.glide.GlideUtils;

import java.util.List;

public class PettyLoanViewPagerAdapter extends ViewPagerAdapter implements DataSetSubject {


    private Context mContext;
    private OnPageClickListener mOnPageClickListener; //点击事件
    private List<CommonBannerDatas.CommonBannerData> mDatas;


    public PettyLoanViewPagerAdapter(Context context, OnPageClickListener onPageLoanItemListener, CommonBannerDatas commonBannerData) {
        this.mContext = context;
        this.mOnPageClickListener = onPageLoanItemListener;
        // Holds the list returned by getList; an empty list gives a page count of 0.
        this.mDatas = commonBannerData.getList();
    }

    @Override
    public int getCount() {
        return mDatas.size() * MULTIPLE_OF_DATA;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mDatas.size() == 0)
            return null;
        // With 4 banners, page 1081 maps to entry 1.
        position = position % mDatas.size();
        final String url = mDatas.get(position).getImgUrl();
        final int realPosition = position ;
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideUtils.load(mContext, imageView, url);
        // Without a listener the pages are not clickable.
        if (mOnPageClickListener != null)
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnPageClickListener.onPageClick(url, realPosition);
                }
            });
        container.addView(imageView);
        // The ImageView itself is the page key, matched by identity in isViewFromObject and
        // removed in destroyItem.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
