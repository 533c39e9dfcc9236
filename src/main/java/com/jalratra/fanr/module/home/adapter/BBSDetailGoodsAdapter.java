/*
 * Lists a post's linked goods as a row of images in a RecyclerView. Each item loads the good's
 * image through GlideUtils, and a tap reports the good's id as an Integer to the detail click
 * interface. The list passed to the constructor replaces the initial empty one and may be null.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.model.BBSDetailResponse;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.BBSDetailGoodsHorViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BBSDetailGoodsAdapter extends RecyclerView.Adapter {

    private List<BBSDetailResponse.Good> mData = new ArrayList<>();
    private final Context mContext;
    private final ClickInterface.BBSDetialClickInterface mbbsDetialClickInterface;

    public BBSDetailGoodsAdapter(Context context, List<BBSDetailResponse.Good> data, ClickInterface.BBSDetialClickInterface bbsDetialClickInterface) {
        this.mContext = context;
        this.mData = data;
        this.mbbsDetialClickInterface = bbsDetialClickInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one layout and holder type exist, so onBindViewHolder casts the holder without
        // checking.
        return new BBSDetailGoodsHorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bbs_detail_good_horzantial_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GlideUtils.load(mContext, ((BBSDetailGoodsHorViewHolder) holder).getGood_img(), mData.get(position).getGoodsImage());
        ((BBSDetailGoodsHorViewHolder) holder).getGood_img().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is converted with Integer.valueOf only when tapped, using the position
                // captured when the row was bound.
                mbbsDetialClickInterface.bbsDetialGoodClick(Integer.valueOf(mData.get(position).getgId()));

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor gives zero items rather than an exception.
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

}
