/*
 * Binds a user's favourite stores to a three-column grid of store images, with one footer cell
 * after them that reads either loading or end-of-list. The data list and the haveMore flag arrive
 * through the constructor and notifyData, and notifyData rebinds the whole grid. Cell sizes are
 * computed from the screen width so that the three columns and their decoration gaps fill the row.
 * A tap hands the store's id to the click callback.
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

import com.jalratra.core.data.model.FavoriteStoresListResponse;
import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;

import java.util.List;

public class UserCollectionStoreAdapter extends RecyclerView.Adapter {
    public static final int TYPE_NORMAL = 1;
    /**
     * getItemViewType returns this only for the last adapter position.
     */
    public static final int TYPE_FOOTER = 3;
    private ClickInterface.UserCenterItemClickInterface mUserCenterItemClickInterface;
    private List<FavoriteStoresListResponse.Store> data;
    /**
     * Selects the footer's loading or end text; it is false until notifyData first sets it.
     */
    private boolean mHaveMore;

    public UserCollectionStoreAdapter(List<FavoriteStoresListResponse.Store> collectionStoreList, ClickInterface.UserCenterItemClickInterface userCenterItemClickInterface) {
        mUserCenterItemClickInterface = userCenterItemClickInterface;
        data = collectionStoreList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every other view type builds the footer, restyled here with a background colour and 13sp
        // text.
        if (viewType == TYPE_NORMAL) {
            return new UserCollectionStoresViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_item, parent, false));
        } else {
            FooterViewHolder footerViewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false));
            footerViewHolder.getFooterBase().setBackgroundColor(Utils.getContext().getResources().getColor(R.color.user_center_detail_bg));
            footerViewHolder.getFooterTV().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return footerViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserCollectionStoresViewHolder) {
            // Position maps straight into data, since the single footer always follows the last
            // store.
            final FavoriteStoresListResponse.Store itemData = data.get(position);
            // The cast assumes the host RecyclerView uses a GridLayoutManager.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            int itemDecoration = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.user_center_itemDecoration);
            // For example, a 720 px screen and an 8 px decoration give (720 - 16) / 3 = 234. Each
            // cell is then 242 px tall, the first column 234 px wide and the others 242 px wide.
            int itemSizeWidth = (ScreenUtils.getScreenWidth() - (2 * itemDecoration)) / 3;
            int itemSizeHeight = itemSizeWidth + itemDecoration;
            // The column comes from position % 3, which is correct only while each store takes one
            // span. The first column has no left padding; the other columns are wider by the
            // decoration and pad it on the left, which keeps the gap inside each cell.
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

            UserCollectionStoresViewHolder userServiceOrderInfoViewHolder = (UserCollectionStoresViewHolder) holder;
            GlideUtils.loadNoPlaceHolder(userServiceOrderInfoViewHolder.pic.getContext(), userServiceOrderInfoViewHolder.pic, itemData.getImg());
            // The play overlay of the shared item layout is never shown for stores.
            userServiceOrderInfoViewHolder.play.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUserCenterItemClickInterface.clickPic(itemData.getId());
                }
            });
        } else {
            // While more pages are expected, the footer shows a progress bar and loading text.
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
                // After paging ends, the end line appears only when there are more than 9
                // positions, meaning 9 or more stores plus the footer. Shorter lists hide it.
                footerViewHolder.getFooterBase().setVisibility(getItemCount() > 9 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data yields 0, so even the footer is left out. Otherwise the count is one
        // more than the data size; for example, 12 stores give 13.
        return (data != null && data.size() > 0) ? (data.size() + 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with a count of 13, position 12 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    public void notifyData(List<FavoriteStoresListResponse.Store> goodsItem, boolean haveMore) {
        // Stores the given list reference without copying it, and notifyDataSetChanged then
        // redraws every cell and the footer.
        data = goodsItem;
        mHaveMore = haveMore;
        notifyDataSetChanged();
    }

    class UserCollectionStoresViewHolder extends RecyclerView.ViewHolder {
        ImageView pic, play;
        /**
         * Shadows ViewHolder's own itemView field, and both point at the same view.
         */
        View itemView;

        UserCollectionStoresViewHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.item_iv);
            play = itemView.findViewById(R.id.item_iv_play);
            this.itemView = itemView;
        }
    }
}
