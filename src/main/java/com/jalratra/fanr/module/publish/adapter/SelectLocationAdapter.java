/*
 * Lists place choices: a fixed row for not showing a location, a row for the city of the first
 * result, one row per nearby POI, and a footer. POI positions are offset by those two leading
 * rows, and count, cached by getItemCount, marks the last position as the footer. Tapping a row
 * hands its text to the choose interface. Binding the footer sets fadeTips, and updateData decides
 * from how many items arrived since the last update whether another page may follow.
 */
package com.jalratra.fanr.module.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.model.PoiLocationBean;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;
import com.jalratra.fanr.module.publish.viewHolder.LocationViewHolder;

import java.util.List;

public class SelectLocationAdapter extends RecyclerView.Adapter {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;
    private Context mContext;
    private List<PoiLocationBean> data;
    private int count;
    private boolean mShowFooter;
    private boolean mHaveMore = true;
    /**
     * Page size; an update that adds fewer items than this stops further loading.
     */
    private int mLength;
    private ClickInterface.LocationChooseInterface mLocationChooseInterface;
    private boolean fadeTips;
    /**
     * List size at the last update, used to work out how many items the latest update added.
     */
    private int mShown;

    public SelectLocationAdapter(Context context, int length, List<PoiLocationBean> data, ClickInterface.LocationChooseInterface chooseInterface) {
        this.mContext = context;
        this.mLength = length;
        this.mLocationChooseInterface = chooseInterface;
        this.data = data;
        if (this.data != null) {
            this.mShowFooter = this.data.size() > 0;
            this.mShown = this.data.size();
        }
        // The activity passes its still-empty list here, so mHaveMore starts false and is only
        // recomputed by updateData.
        if (this.data.size() < length) {
            this.mHaveMore = false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 POIs, count is 23 and position 22 is the footer. With no data, count is 2 and
        // position 1 is the footer, so the city branch in onBindViewHolder is reached only when
        // data is non-empty.
        if (position == count - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            return new LocationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_location, parent, false));
        } else {
            return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            if (position == 0) {
                LocationViewHolder vh = (LocationViewHolder) holder;
                vh.getLocationDetail().setVisibility(View.GONE);
                vh.getLocationTitle().setText(Utils.getContext().getString(R.string.not_show_location));
                vh.getHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping this row returns the choose_location string rather than a place
                        // name.
                        mLocationChooseInterface.chooseLocationItem(Utils.getContext().getString(R.string.choose_location));
                    }
                });
            } else if (position == 1) {
                LocationViewHolder vh = (LocationViewHolder) holder;
                vh.getLocationDetail().setVisibility(View.GONE);
                // The city row takes the city of the first POI.
                vh.getLocationTitle().setText(data.get(0).getCity());
                vh.getHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLocationChooseInterface.chooseLocationItem(data.get(0).getCity());
                    }
                });
            } else {
                // Rows from position 2 onward map to data index position minus 2; for example,
                // position 2 shows index 0.
                final PoiLocationBean poiLocation = data.get(position - 2);
                LocationViewHolder vh = (LocationViewHolder) holder;
                vh.getLocationDetail().setVisibility(View.VISIBLE);
                // The detail text joins city, area and snippet with no separator.
                vh.getLocationDetail().setText(poiLocation.getCity() + poiLocation.getAd() + poiLocation.getSnippet());
                vh.getLocationTitle().setText(poiLocation.getTitle());
                vh.getHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLocationChooseInterface.chooseLocationItem(poiLocation.getTitle());
                    }
                });
            }
        } else if (mHaveMore) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.getFooterBase().setVisibility(View.VISIBLE);
            footerViewHolder.getFooterProgressBar().setVisibility(View.VISIBLE);
            footerViewHolder.getFooterTV().setText(R.string.loading);
            //标记还可以加载更多
            this.fadeTips = true;
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.getFooterProgressBar().setVisibility(View.GONE);
            footerViewHolder.getFooterTV().setText(R.string.no_more_data);
            // When the list is empty, the finished footer is hidden.
            footerViewHolder.getFooterBase().setVisibility(mShowFooter ? View.VISIBLE : View.GONE);
            //标记没有更多数据
            this.fadeTips = false;
        }
    }

    @Override
    public int getItemCount() {
        // 不显示位置 + 城市 + 数据 + 底部；无数据时只有不显示位置 + 底部
        if (data == null || data.size() == 0) {
            this.count = 2;
        } else {
            this.count = data.size() + 3;
        }
        return count;
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    //更新数据
    public void updateData(List<PoiLocationBean> data) {
        // Ignored when the adapter was built with a null list. When it is passed the same list
        // object it already holds, as the activity does, only the size bookkeeping and the refresh
        // take effect.
        if (this.data != null) {
            this.data = data;
            mShowFooter = this.data.size() > 0;
            // more may follow only when this update brought a full page
            mHaveMore = this.data.size() - mShown >= mLength;
            // mShown is updated after the comparison so that the next update measures only its own
            // additions. For example, with a page size of 20, growing from 20 to 40 keeps more
            // expected, while growing from 40 to 52 does not.
            mShown = this.data.size();
            notifyDataSetChanged();
        }
    }
}
