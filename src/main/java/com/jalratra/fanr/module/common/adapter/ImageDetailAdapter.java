/*
 * ViewPager adapter that shows one pinch-zoom image per URL. The constructor builds every image
 * view up front and keeps them in a list indexed by page. instantiateItem reuses the view for a
 * position, starts a Glide load of that page's URL and attaches the view. destroyItem only
 * detaches it, so it stays available for later reuse.
 */
package com.jalratra.fanr.module.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.bannerviewpager.ViewPagerAdapter;
import com.jalratra.core.widget.pinchimageview.PinchImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailAdapter extends ViewPagerAdapter {
    private final Context mContext;
    private final List<String> mData;

    /**
     * One view per URL, built once in the constructor; it stays empty when the data list is null,
     * which matches getCount returning 0.
     */
    private List<PinchImageView> imageViews = new ArrayList<>();

    public ImageDetailAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        this.mData = mData;
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                PinchImageView pinchImageView = new PinchImageView(mContext);
                int screenWidth = ScreenUtils.getScreenWidth();
                // Each view is square, with both sides equal to the screen width.
                pinchImageView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenWidth));
                imageViews.add(pinchImageView);
            }
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so comparing by identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PinchImageView itemView = imageViews.get(position);
        // The image is loaded again each time a page is attached, even though the view object is
        // reused.
        GlideUtils.load(mContext, itemView, mData.get(position));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only removed from the container; it stays in imageViews, so the same
        // instance comes back when this page is created again.
        container.removeView((View) object);
    }

}
