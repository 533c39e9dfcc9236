/*
 * Supplies ViewPager pages for one discover-list item's media, building tagged picture pages from
 * list data. The constructor scales each entry to the screen width using the item's integer width
 * and height. Each picture receives only the goods tags whose pic_id matches its id, and those
 * tags are placed on first layout as fractions of the picture size. instantiateItem serves the
 * cached picture pages, or a video cover for type 2 entries. getCount follows the number of pages
 * actually built, so a failure during construction shrinks or empties the pager.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.utils.SizeUtils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.my.activity.VideoActivity;
import com.jalratra.fanr.my.widget.RandomDragTagLayout;
import com.jalratra.fanr.my.widget.RandomDragTagView;

import java.util.ArrayList;
import java.util.List;

public class BBSPicsOneAdapter extends PagerAdapter {
    private Context mContext;

    private List<BBSListResponse.Info> mData;
    /**
     * Built pages in mData order; their number is what getCount reports.
     */
    private List<RelativeLayout> mTagImageViews;
    private ClickInterface.BBSDetailClickInterface mBBSDetailClickInterface;

    private int newWidth;
    private int newHeight;

    public BBSPicsOneAdapter(Context context, BBSListResponse.DiscoverItem data, ClickInterface.BBSDetailClickInterface bbsDetailClickInterface) {
        mContext = context;
        mData = data.getInfos();
        mBBSDetailClickInterface = bbsDetailClickInterface;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        try {
            int width = data.getWidth();
            int height = data.getHeight();

            mTagImageViews = new ArrayList<>();

            newWidth = SizeUtils.getScreenWidth(context);
            // Scales the item height to the screen width: a 1080-pixel screen and a 600 by 800
            // item give 1440. A width of 0 throws ArithmeticException here, before any page is
            // built, so the catch below leaves an empty pager.
            newHeight = (newWidth * height) / width;

            List<BBSListResponse.GoodsTag> originGoodsTag = data.getGoodsTag();
            // A missing tag list counts as empty, so every picture still gets a page.
            if (originGoodsTag == null) {
                originGoodsTag = new ArrayList<>();
            }

            for (int i = 0; i < mData.size(); i++) {
                BBSListResponse.Info info = mData.get(i);
                List<BBSListResponse.GoodsTag> tempList = new ArrayList<>();
                // Tags for all pictures arrive in one list. Each page keeps only those whose
                // pic_id equals its entry id, so a tag with no matching picture is never shown.
                for (BBSListResponse.GoodsTag tag : originGoodsTag) {
                    if (tag.getPic_id() == info.getId()) {
                        tempList.add(tag);
                    }
                }
                RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_tag_imageview, null);
                ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.imageview);
                GlideUtils.load(context, imageView, mData.get(i).getHref());
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
                RandomDragTagLayout tagLayout = (RandomDragTagLayout) relativeLayout.findViewById(R.id.tagsGroup);
                tagLayout.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
                // Runs after the first layout and then unregisters, so each page's tags are added
                // only once.
                tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        for (BBSListResponse.GoodsTag tagInfo : tempList) {
                            tagLayout.setTag(tagInfo);
                            // Coordinates are offsets from the picture's center. With height 800
                            // and y of 100, absY is 100 + 400 = 500 and displayY is 0.625.
                            float absX = (Float.parseFloat(tagInfo.getX()) + (width / 2));
                            float absY = (Float.parseFloat(tagInfo.getY()) + (height / 2));
                            float displayX = (absX / width);
                            float displayY = (absY / height);
                            // The flag is true only for direction "1"; other values, including
                            // null, give false.
                            RandomDragTagView tagView = tagLayout.addTagView(tagInfo.getName(), displayX, displayY, "1".equals(tagInfo.getDirection()));
                            tagView.setFilter(true);
                            tagView.setOnClickListener(v -> {
                                mBBSDetailClickInterface.clickGoods("" + tagInfo.getGood_id());
                            });
                        }
                        tagLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                mTagImageViews.add(relativeLayout);
            }

        } catch (Exception e) {
            // The stack trace is printed and the failure is absorbed. Pages built before the
            // failure remain and are still counted.
            e.printStackTrace();
        }

    }

    public void addTagImageView(int index, String id, String name, float x, float y, String direction) {

    }


    @Override
    public int getCount() {
        // Counts built pages rather than entries, so entries after a construction failure are
        // never requested.
        return mTagImageViews == null ? 0 : mTagImageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BBSListResponse.Info info = mData.get(position);
        // Type 2 entries become a video cover page; other types use the cached picture page.
        if (info.getType() != 2) {
            // The cached view is added again on each request, which works because destroyItem
            // detached it first.
            RelativeLayout relativeLayout = mTagImageViews.get(position);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the page index, not the entry id.
                    mBBSDetailClickInterface.clickPic(position);
                }
            });
            container.addView(relativeLayout);
            return relativeLayout;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.bbs_detail_video, container, false);
            GlideUtils.loadVideoCover(mContext, (ImageView) view.findViewById(R.id.video_bg), info.getHref(), false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    // The video href goes to VideoActivity under the "videopath" extra.
                    intent.putExtra("videopath", info.getHref());
                    mContext.startActivity(intent);
                }
            });
            container.addView(view);
            return view;
        }

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // Detaching the view lets a cached picture page be added to the container again later.
        container.removeView((View) object);

    }


}
