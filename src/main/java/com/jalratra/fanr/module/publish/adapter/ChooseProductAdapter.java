/*
 * Shows a list of products to choose from, with one footer row after the items that shows either a
 * loading spinner or a no-more-data note. The footer position comes from count, which getItemCount
 * caches and getItemViewType reads. Binding the footer sets fadeTips, which a caller can poll
 * through isFadeTips to decide whether to load more. updateData swaps in a new list and recomputes
 * whether more may follow. A tap on a product passes its title and goods id to the click
 * interface.
 */
package com.jalratra.fanr.module.publish.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.model.PersonalGoodsResponse;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;
import com.jalratra.fanr.module.publish.viewHolder.ChooseProductViewHolder;

import java.util.List;

public class ChooseProductAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private static final int TYPE_NORMAL = 1;
    private List<PersonalGoodsResponse.PersonalGoods> mData;
    private static final int TYPE_FOOTER = 2;
    private boolean mShowFooter;
    private boolean mHasMore = true;
    /**
     * Page size: a list shorter than this means no further page is expected.
     */
    private int mLength;
    /**
     * Item count cached by getItemCount; getItemViewType relies on it matching the current list.
     */
    private int count;
    private ClickInterface.ChooseClickInterface mClickInterface;
    /**
     * True while the footer was last bound in its loading state.
     */
    private boolean fadeTips;

    public ChooseProductAdapter(Context context, List<PersonalGoodsResponse.PersonalGoods> data, int length, ClickInterface.ChooseClickInterface clickInterface) {
        this.mData = data;
        this.mContext = context;
        this.mClickInterface = clickInterface;
        this.mLength = length;
        if (mData != null) {
            this.mShowFooter = this.mData.size() > 0;
        }
        // For example, with length 10, a first list of 7 items shows the no-more-data footer at
        // once.
        if (this.mData.size() < length) {
            this.mHasMore = false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. For example, 25 items give a count of 26, and
        // position 25 is the footer.
        if (position == count - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.choos_goods_item_footer, parent, false));
        } else {
            return new ChooseProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_product_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChooseProductViewHolder) {
            // Item positions map straight to list indexes, since the footer comes after them.
            final PersonalGoodsResponse.PersonalGoodsDetail personalGood = mData.get(position).getGoodsDetail();
            final int goodsId = mData.get(position).getGoodsId();
            ChooseProductViewHolder chooseProductHolder = (ChooseProductViewHolder) holder;
            chooseProductHolder.getProductName().setText(personalGood.getTitle());
            chooseProductHolder.getProductPrice().setText(Utils.getContext().getString(R.string.holder_price, personalGood.getPrice()));
            GlideUtils.loadPlaceHolder(mContext, chooseProductHolder.getProductIV(), personalGood.getCover(), R.drawable.base_view_loading);
            chooseProductHolder.getProductHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickInterface.chooseProductItem(personalGood.getTitle(), goodsId);
                }
            });
            TextView dbOriginalPrice = chooseProductHolder.getProductBeforePrice();
            // The original-price view is kept hidden while still styled with a strike-through.
            dbOriginalPrice.setVisibility(View.GONE);
            dbOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (mHasMore) {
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
            // With an empty list, the finished footer is hidden entirely.
            footerViewHolder.getFooterBase().setVisibility(mShowFooter ? View.VISIBLE : View.GONE);
            //标记没有更多数据
            this.fadeTips = false;
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            count = 0;
        } else {
            // Null data gives no rows at all, not even a footer. Any list, an empty one included,
            // gets exactly one footer row.
            count = mData.size() + 1;
        }
        return count;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a grid, the footer spans every column while each product takes one.
                    return TYPE_FOOTER == getItemViewType(position) ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    //更新数据
    public void updateData(List<PersonalGoodsResponse.PersonalGoods> data) {
        // Does nothing when the adapter was built with a null list.
        if (mData != null) {
            this.mData = data;
            mShowFooter = this.mData.size() > 0;
            // This compares the whole new list's size with the page size. For example, with
            // mLength 10, a list of 15 keeps the loading footer and a list of 9 ends it.
            mHasMore = this.mData.size() >= mLength;
            notifyDataSetChanged();
        }
    }

}
