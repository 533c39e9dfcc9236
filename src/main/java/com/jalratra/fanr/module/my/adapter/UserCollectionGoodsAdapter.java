/*
 * Binds a user's favourite goods to a three-column grid of cover images, followed by one footer
 * cell that shows either a loading state or an end-of-list line. The list and the haveMore flag
 * come in through the constructor and notifyData, and notifyData rebinds every cell. Each cell is
 * sized from the screen width, so three columns fill the row with the decoration as the gap. A tap
 * passes the item's id to the click callback.
 */
package com.jalratra.fanr.module.my.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.model.FavoriteGoodsListResponse;
import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;

import java.util.List;

public class UserCollectionGoodsAdapter extends RecyclerView.Adapter {
    public static final int TYPE_NORMAL = 1;
    /**
     * getItemViewType returns this only for the last position.
     */
    public static final int TYPE_FOOTER = 3;
    private ClickInterface.UserCenterItemClickInterface mUserCenterItemClickInterface;
    private List<FavoriteGoodsListResponse.FavoriteGoodsItem> data;
    /**
     * Chooses the footer's loading or end text; it stays false until the first notifyData call.
     */
    private boolean mHaveMore;

    public UserCollectionGoodsAdapter(List<FavoriteGoodsListResponse.FavoriteGoodsItem> goodsItem, ClickInterface.UserCenterItemClickInterface userCenterItemClickInterface) {
        mUserCenterItemClickInterface = userCenterItemClickInterface;
        data = goodsItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_NORMAL gets the footer, restyled here with a background
        // colour and 13sp text.
        if (viewType == TYPE_NORMAL) {
            return new UserCollectionGoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_item, parent, false));
        } else {
            FooterViewHolder footerViewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false));
            footerViewHolder.getFooterBase().setBackgroundColor(Utils.getContext().getResources().getColor(R.color.user_center_detail_bg));
            footerViewHolder.getFooterTV().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return footerViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserCollectionGoodsViewHolder) {
            // Position indexes data directly, because the footer always comes after every item.
            final FavoriteGoodsListResponse.FavoriteGoodsItem itemData = data.get(position);
            // The cast assumes a GridLayoutManager lays out this adapter.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            int itemDecoration = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.user_center_itemDecoration);
            // With a 1080 px screen and a 12 px decoration, the base size is (1080 - 24) / 3 =
            // 352. Each cell is 364 px high; the first column is 352 px wide, the others 364 px.
            int itemSizeWidth = (ScreenUtils.getScreenWidth() - (2 * itemDecoration)) / 3;
            int itemSizeHeight = itemSizeWidth + itemDecoration;
            // The column is taken as position % 3, which holds only while each item takes one
            // span. The first column has no left padding; the other two are wider by the
            // decoration and pad that width on the left, so the gap sits inside the cell.
            if ((position % 3) == 0) {
                layoutParams.width = itemSizeWidth;
                layoutParams.height = itemSizeHeight;
                holder.itemView.setLayoutParams(layoutParams);
                holder.itemView.setPadding(0, 0, 0, itemDecoration);
            } else {
                layoutParams.width = itemSizeWidth + itemDecoration;
                layoutParams.height = itemSizeHeight;
                holder.itemView.setLayoutParams(layoutParams);
                holder.itemView.setPadding(itemDecoration, 0, 0, itemDecoration);
            }

            UserCollectionGoodsViewHolder userServiceOrderInfoViewHolder = (UserCollectionGoodsViewHolder) holder;
            GlideUtils.loadNoPlaceHolder(userServiceOrderInfoViewHolder.pic.getContext(), userServiceOrderInfoViewHolder.pic, itemData.getCover());
            // The play overlay from the shared item layout is always hidden for goods.
            userServiceOrderInfoViewHolder.play.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUserCenterItemClickInterface.clickPic(itemData.getId());
                }
            });
        } else {
            // The footer shows a progress bar and loading text while more pages are expected.
            if (mHaveMore) {
                //展示加载更多
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.getFooterProgressBar().setVisibility(View.VISIBLE);
                footerViewHolder.getFooterTV().setText(R.string.loading);
                footerViewHolder.getFooterBase().setVisibility(View.VISIBLE);
            } else {
                // 展示已经全部加载完毕
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.getFooterProgressBar().setVisibility(View.GONE);
                footerViewHolder.getFooterTV().setText(R.string.is_end_line);
                // Once paging has ended, the end line shows only when there are more than 9
                // positions, meaning at least 9 items plus the footer. Shorter lists hide the
                // footer.
                footerViewHolder.getFooterBase().setVisibility(getItemCount() > 9 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives 0, so no footer appears either. Otherwise one extra position is
        // added for the footer; for example, 18 items give 19.
        return (data != null && data.size() > 0) ? (data.size() + 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with a count of 19, position 18 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    public void notifyData(List<FavoriteGoodsListResponse.FavoriteGoodsItem> goodsItem, boolean haveMore) {
        // Keeps the passed list reference rather than a copy, and notifyDataSetChanged then
        // rebinds every cell, including the footer.
        data = goodsItem;
        mHaveMore = haveMore;
        notifyDataSetChanged();
    }

    class UserCollectionGoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView pic, play;
        /**
         * This field shadows ViewHolder's own itemView, and both refer to the same view.
         */
        View itemView;

        UserCollectionGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.item_iv);
            play = itemView.findViewById(R.id.item_iv_play);
            this.itemView = itemView;
        }
    }
}
