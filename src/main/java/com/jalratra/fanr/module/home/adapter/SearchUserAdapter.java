/*
 * Shows user search results in a RecyclerView as one row per user followed by a single footer row.
 * The footer shows a loading spinner while more pages are expected, or an end-of-list message that
 * stays visible only when showFooter is set. getItemCount stores its result in count, and
 * getItemViewType reads that field to find the footer, so the view type depends on getItemCount
 * having run first. notifyData swaps the list and both flags and redraws everything. Tapping a row
 * passes that user's id to the click interface.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.jalratra.core.data.model.SearchResponse;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;
import com.jalratra.fanr.module.home.viewholder.SearchUserItemViewHolder;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter{

    /**
     * View types: a search user row, or the one trailing footer.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Last result of getItemCount; getItemViewType compares positions against it.
     */
    private int count;
    private Context mContext;
    private List<SearchResponse.SearchItem> data;
    /**
     * Set while binding the footer: true for the loading state, false for the end-of-list state;
     * read back through isFadeTips.
     */
    private boolean fadeTips;
    private boolean mHaveMore = true;
    /**
     * Whether the end-of-list footer stays visible once no more data is expected.
     */
    private boolean mShowFooter ;
    private ClickInterface.SearchUserInterface mSearchUserInterface;//点击接口

    /**
     * A first page shorter than limit means no further pages: with limit 20 and 12 items, the
     * footer shows the end-of-list message. A null list leaves mHaveMore true.
     */
    public SearchUserAdapter(Context context, int limit, boolean showFooter, List<SearchResponse.SearchItem> list,ClickInterface.SearchUserInterface searchUserInterface) {
        this.mContext = context;
        data = list;
        this.mSearchUserInterface = searchUserInterface;
        mShowFooter = showFooter;
        if (list != null && list.size() < limit){
            mHaveMore = false;
        }
    }

    /**
     * Same as the main constructor, with the end-of-list footer hidden.
     */
    public SearchUserAdapter(Context context, int limit, List<SearchResponse.SearchItem> list,ClickInterface.SearchUserInterface searchUserInterface) {
        this(context, limit,false, list,searchUserInterface);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than TYPE_NORMAL gets the footer layout.
        if (viewType == TYPE_NORMAL) {
            viewHolder = new SearchUserItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_user, parent, false));
        } else {
            viewHolder = new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_footer, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchUserItemViewHolder) {
            // Position indexes data directly, because rows come first and the footer takes the
            // last slot.
            final SearchResponse.SearchItem searchItem = data.get(position);
            GlideUtils.loadNoPlaceHolder(mContext, ((SearchUserItemViewHolder)holder).getImageView(),searchItem.getImg(),new CircleCrop());
            ((SearchUserItemViewHolder)holder).getName().setText(searchItem.getName());
            ((SearchUserItemViewHolder)holder).getFans().setText(Utils.getContext().getString(R.string.fans,""+searchItem.getFans()));

            ((SearchUserItemViewHolder) holder).getDiscoverItemHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured at bind time, so the tap reports the id of the row it
                    // was bound to.
                    mSearchUserInterface.clickInfo(searchItem.getId());
                }
            });


        } else {
            // Any holder that is not a user row is treated as the footer.
            FooterViewHolder footHolder = (FooterViewHolder)holder;
            footHolder.getFooterBase().setBackgroundColor(Utils.getContext().getResources().getColor(R.color.colorPrimary));
            if (mHaveMore) {
                footHolder.getFooterBase().setVisibility(View.VISIBLE);
                footHolder.getFooterProgressBar().setVisibility(View.VISIBLE);
                footHolder.getFooterTV().setText(R.string.loading);
                fadeTips = true;
            } else {
                footHolder.getFooterProgressBar().setVisibility(View.GONE);
                footHolder.getFooterTV().setText(R.string.no_more_data);
                // With no more data the spinner hides, and the whole footer shows only when
                // mShowFooter is set.
                footHolder.getFooterBase().setVisibility(mShowFooter ? View.VISIBLE : View.GONE);
                fadeTips = false;
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives 0 items and no footer. An empty list gives 1, the footer alone.
        if (data == null) {
            count = 0;
        } else {
            count = data.size() + 1;
        }

        return count;
    }


    @Override
    public int getItemViewType(int position) {
        // The footer is the last position: 3 users give count 4 and a footer at position 3.
        if (position == count - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }


    public boolean isFadeTips() {
        return fadeTips;
    }

    /**
     * Replaces the list reference and both flags, then redraws every row without diffing.
     */
    public void notifyData(boolean haveMore, List<SearchResponse.SearchItem> list,boolean showFooter) {
        data = list;
        mShowFooter = showFooter;
        mHaveMore = haveMore;
        notifyDataSetChanged();
    }
}
