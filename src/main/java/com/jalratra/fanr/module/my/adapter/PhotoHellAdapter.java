/*
 * Supplies pages for a banner pager, where each page is a new ImageView whose image GlideUtils
 * loads from a URL list. The reported count repeats the list many times, so swiping can run a long
 * way through repeated copies. Pages map back to the list by modulo, and a tap reports the URL and
 * its real index to the optional listener.
 */
package com.jalratra.fanr.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.bannerviewpager.OnPageClickListener;
import com.jalratra.core.widget.bannerviewpager.ViewPagerAdapter;

import java.util.List;

public class PhotoHellAdapter extends ViewPagerAdapter {
    private List<String> mDatas;
    private Context mContext;
    private OnPageClickListener mOnPageClickListener;

    public PhotoHellAdapter(Context context, OnPageClickListener onPageClickListener, List<String> res) {
        mContext = context;
        mOnPageClickListener = onPageClickListener;
        mDatas = res;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 pages. With 5 URLs, there are 3600 pages.
        return mDatas.size() * 720;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // For example, with 5 URLs, position 12 maps to index 2.
        final int realPosition = position % mDatas.size();
        final String url = mDatas.get(realPosition);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideUtils.load(mContext, imageView, url);

        if (mOnPageClickListener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnPageClickListener.onPageClick(url, realPosition);
                }
            });
        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
