/*
 * Shows a user's goods as a three-column grid of cover thumbnails, with a footer row as the last
 * item. Data arrives through the constructor or through notifyData, which also records whether
 * more pages exist. getItemCount reserves the final slot for the footer and getItemViewType marks
 * it, and onCreateViewHolder inflates the cell or footer layout. onBindViewHolder sizes each cell,
 * loads its cover and sends taps to clickPic with the item's gid.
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

import com.jalratra.core.data.model.PersonalGoodsResponse;
import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;

import java.util.List;

public class UserPersonalGoodsAdapter extends RecyclerView.Adapter {

    private ClickInterface.UserCenterItemClickInterface mUserCenterItemClickInterface;
    private List<PersonalGoodsResponse.PersonalGoodsDetail> data;
    /**
     * Footer mode. It is false until notifyData sets it, so the footer first shows the end text.
     */
    private boolean mHaveMore;

    public UserPersonalGoodsAdapter(List<PersonalGoodsResponse.PersonalGoodsDetail> data, ClickInterface.UserCenterItemClickInterface userCenterItemClickInterface) {
        this.mUserCenterItemClickInterface = userCenterItemClickInterface;
        this.data = data;
    }

    public static final int TYPE_NORMAL = 1;
    /**
     * onCreateViewHolder builds a footer for any view type other than TYPE_NORMAL.
     */
    public static final int TYPE_FOOTER = 3;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL)
            return new UserPersonalGoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_item, parent,
                    false));
        else {
            FooterViewHolder footerViewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false));
            footerViewHolder.getFooterBase().setBackgroundColor(Utils.getContext().getResources().getColor(R.color.user_center_detail_bg));
            footerViewHolder.getFooterTV().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return footerViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserPersonalGoodsViewHolder) {
            final PersonalGoodsResponse.PersonalGoodsDetail itemData = data.get(position);
            // Requires the list to be laid out by a GridLayoutManager, or the cast throws
            // ClassCastException.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            int itemDecoration = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.user_center_itemDecoration);
            // Two gaps are taken from the screen width and the rest split in three. For example,
            // 720 px with a 4 px gap gives limit 712, width 237 and height 241.
            int limit = ScreenUtils.getScreenWidth() - (itemDecoration << 1);
            int width = limit / 3;
            int height = width + itemDecoration;

            // Column 0 gets no left padding. Columns 1 and 2 are one gap wider and pad left by it,
            // so a row is 237 + 241 + 241 = 719 px, with the division remainder lost. Bottom
            // padding takes the extra height, leaving a square image area.
            if (position % 3 == 0) {
                layoutParams.width = width;
                layoutParams.height = height;
                holder.itemView.setLayoutParams(layoutParams);
                holder.itemView.setPadding(0, 0, 0, itemDecoration);
            } else {
                layoutParams.width = width + itemDecoration;
                layoutParams.height = height;
                holder.itemView.setLayoutParams(layoutParams);
                holder.itemView.setPadding(itemDecoration, 0, 0, itemDecoration);
            }

            UserPersonalGoodsViewHolder userDetailViewHolder = (UserPersonalGoodsViewHolder) holder;
            GlideUtils.loadNoPlaceHolder(userDetailViewHolder.pic.getContext(), userDetailViewHolder.pic, itemData.getCover());
            // Goods never show the play icon. It is hidden on every bind because holders are
            // reused.
            userDetailViewHolder.play.setVisibility(View.GONE);

            // The final itemData lets the listener report this item's gid, and rebinding replaces
            // the old listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUserCenterItemClickInterface.clickPic(itemData.getGid());
                }
            });
        } else {
            // The loading row is shown while more pages exist. Afterwards the end text appears
            // only when the count exceeds 9, which means at least 9 goods.
            if (mHaveMore) {
                ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).getFooterTV().setText(R.string.loading);
                ((FooterViewHolder) holder).getFooterBase().setVisibility(View.VISIBLE);
            } else {
                ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.GONE);
                ((FooterViewHolder) holder).getFooterTV().setText(R.string.is_end_line);
                ((FooterViewHolder) holder).getFooterBase().setVisibility(getItemCount() > 9 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data yields 0 rows and no footer. Otherwise the count is size + 1 for the
        // footer.
        return (data != null && data.size() > 0) ? data.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int typeFooter = TYPE_FOOTER;
        // Only the last position is the footer, so every other position indexes data safely.
        if (position == getItemCount() - 1) {
            return typeFooter;
        }
        return TYPE_NORMAL;
    }

    class UserPersonalGoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView pic, play;
        View itemView;

        UserPersonalGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.item_iv);
            play = itemView.findViewById(R.id.item_iv_play);
            this.itemView = itemView;
        }
    }

    /**
     * Stores the given list reference and footer mode, then refreshes every row.
     */
    public void notifyData(List<PersonalGoodsResponse.PersonalGoodsDetail> data, boolean haveMore) {
        this.data = data;
        this.mHaveMore = haveMore;
        notifyDataSetChanged();
    }
}
