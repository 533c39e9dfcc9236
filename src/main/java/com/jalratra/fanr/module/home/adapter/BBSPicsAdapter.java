/*
 * Supplies the pages of a ViewPager that shows a post's media. The constructor scales every entry
 * to the screen width, keeping the aspect ratio of the post body's size, and pre-builds a picture
 * page with a RandomDragTagLayout over it. When that layout is first laid out, the entry's goods
 * tags are placed as fractions of the picture size. instantiateItem hands out those cached pages
 * for pictures, inflates a new video cover page for entries of type 2, and destroyItem detaches
 * whichever view was added.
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

import com.jalratra.core.data.model.BBSDetailResponse;
import com.jalratra.core.utils.SizeUtils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.my.activity.VideoActivity;
import com.jalratra.fanr.my.widget.RandomDragTagLayout;
import com.jalratra.fanr.my.widget.RandomDragTagView;

import java.util.ArrayList;
import java.util.List;

public class BBSPicsAdapter extends PagerAdapter {
    private Context mContext;

    private List<BBSDetailResponse.Info> mData;
    /**
     * One pre-built page per entry, in mData order, including entries that are later shown as
     * video.
     */
    private List<RelativeLayout> mTagImageViews;
    private ClickInterface.BBSDetailClickInterface mBBSDetailClickInterface;

    /**
     * Page size in pixels, shared by every pre-built page: the screen width and the height scaled
     * to match.
     */
    private int newWidth;
    private int newHeight;

    public BBSPicsAdapter(Context context, BBSDetailResponse.Data data, ClickInterface.BBSDetailClickInterface bbsDetailClickInterface) {
        mContext = context;
        mData = data.getInfo();
        mBBSDetailClickInterface = bbsDetailClickInterface;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // A missing, unparsable or zero size gives pages of wrap-content height without tags. Any
        // other failure here is swallowed and leaves mTagImageViews null or shorter than mData.
        try {
            int parsedWidth = 0;
            int parsedHeight = 0;
            try {
                parsedWidth = (int) Float.parseFloat(data.getBody().getWidth());
                parsedHeight = (int) Float.parseFloat(data.getBody().getHeight());
            } catch (Exception e) {
            }
            // Copies the parsed sizes into locals that are never reassigned, because the anonymous
            // layout listener below can only capture effectively final variables.
            int width = parsedWidth;
            int height = parsedHeight;

            mTagImageViews = new ArrayList<>();

            newWidth = SizeUtils.getScreenWidth(context);
            // Height keeps the body's aspect ratio. With a 1080-pixel screen and a 750 by 1000
            // body, newHeight is 1080 * 1000 / 750 = 1440.
            newHeight = (width > 0 && height > 0) ? (newWidth * height) / width : ViewGroup.LayoutParams.WRAP_CONTENT;

            for (int i = 0; i < mData.size(); i++) {
                List<BBSDetailResponse.ImgTag> tagsinfo = mData.get(i).getImg_tag();
                // Inflated without a parent, so the layout params set below decide its size.
                RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_tag_imageview, null);
                ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.imageview);
                GlideUtils.load(context, imageView, mData.get(i).getHref());
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
                RandomDragTagLayout tagLayout = (RandomDragTagLayout) relativeLayout.findViewById(R.id.tagsGroup);
                tagLayout.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
                // Tags are positioned only after layout, when the tag layout has real dimensions.
                // The listener removes itself at the end, so tags are added only once per page.
                tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        for (BBSDetailResponse.ImgTag tagInfo : tagsinfo) {
                            // Leaves the loop at once, but the listener is still unregistered
                            // below.
                            if (width <= 0 || height <= 0) {
                                break;
                            }
                            // Overwritten on each pass, so after the loop the layout's tag holds
                            // the last tag processed.
                            tagLayout.setTag(tagInfo);
                            float absX;
                            float absY;
                            try {
                                // Tag x and y are offsets from the picture's center in body
                                // pixels, and width / 2 uses integer division. With width 1080 and
                                // x of -100, absX is 440 and displayX is about 0.41.
                                absX = (Float.parseFloat(tagInfo.getX()) + (width / 2));
                                absY = (Float.parseFloat(tagInfo.getY()) + (height / 2));
                            } catch (Exception e) {
                                // Only a tag whose coordinates fail to parse is skipped; the
                                // remaining tags are still placed.
                                continue;
                            }
                            float displayX = (absX / width);
                            float displayY = (absY / height);
                            // The flag is true only for direction "1"; any other value, including
                            // null, gives false.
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
        }

    }

    public void addTagImageView(int index, String id, String name, float x, float y, String direction) {

    }


    @Override
    public int getCount() {
        // Counts entries, so video pages are offered even though their pre-built layouts are never
        // shown.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BBSDetailResponse.Info info = mData.get(position);
        // Type 2 entries get a video cover page; every other type uses the cached tagged picture
        // page.
        if (info.getType() != 2) {
            // The same cached view is added again each time the pager needs this page. That works
            // only because destroyItem removed it first, since a view cannot have two parents.
            RelativeLayout relativeLayout = mTagImageViews.get(position);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the page index, not an entry id.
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

        // Removing the view lets a cached picture page be added again later.
        container.removeView((View) object);

    }


}
