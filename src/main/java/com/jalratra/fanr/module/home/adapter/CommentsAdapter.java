/*
 * Lists comments with one extra footer row after the last comment. getItemCount caches the row
 * count in count, and getItemViewType reads that value to put the footer at the final position.
 * The footer shows either a loading state or a "no more data" state, depending on mHaveMore.
 * fadeTips records which footer state was bound last, and isFadeTips exposes it. Like taps update
 * the liked state locally and report through the click interface. notifyData swaps in a new list
 * and new footer flags, then rebinds everything.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.BBSDetailCommentsViewHolder;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;
import com.jalratra.fanr.util.FanrTimeUtil;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter {

    private List<CommentsResponse.Comment> mData;
    /**
     * Set only through notifyData and false until then. It controls whether the "no more data"
     * footer is visible.
     */
    private boolean mShowFooter;
    private static final int NORMAL = 0;
    private static final int FOOTER = 1;
    private Context mContext;
    private boolean mHaveMore;
    /**
     * Cached by getItemCount and read by getItemViewType.
     */
    private int count;
    /**
     * True after a loading footer binds and false after a "no more data" footer binds.
     */
    private boolean fadeTips;

    private ClickInterface.BBSDetialCommentsClickInterface mbbsDetialCommentsClickInterface;

    /**
     * parSize is the page size. With parSize 10, a first list of 10 comments sets mHaveMore true,
     * while 7 leaves it false.
     */
    public CommentsAdapter(Context mContext, int parSize,List<CommentsResponse.Comment> mData,ClickInterface.BBSDetialCommentsClickInterface bbsDetialCommentsClickInterface,
                           ClickInterface.AllCommentsClickInterface bbsAllDetailCommentsClickInterface) {
        this.mbbsDetialCommentsClickInterface=bbsDetialCommentsClickInterface;
        this.mContext =mContext;
        this.mData = mData;
        // A null list leaves mHaveMore false and getItemCount at zero.
        if(mData != null){
            mHaveMore = mData.size() >= parSize;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == NORMAL) return new BBSDetailCommentsViewHolder(LayoutInflater.
                from(mContext).inflate(R.layout.item_bbs_detail_comments, parent, false));
        return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BBSDetailCommentsViewHolder) {
            // Safe to index because only positions before the footer get the comment view type.
            final CommentsResponse.Comment comment = mData.get(position);

            GlideUtils.loadNoPlaceHolder(mContext, ((BBSDetailCommentsViewHolder) holder).getHeadIcon(), comment.getUser().getImg(), new CircleCrop());
            ((BBSDetailCommentsViewHolder) holder).getName().setText(comment.getUser().getName());
            ((BBSDetailCommentsViewHolder) holder).getTime().setText(FanrTimeUtil.getFanrStandDate(comment.getInputtime()));
            ((BBSDetailCommentsViewHolder) holder).getZan().setText(""+comment.getZan());

            ((BBSDetailCommentsViewHolder) holder).getZan().setSelected(comment.getZan_key()==1?true:false);
            ((BBSDetailCommentsViewHolder) holder).getZan().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "2" when the comment is already liked and "1" otherwise, along with
                    // the comment id and position.
                    mbbsDetialCommentsClickInterface.bbsCommentsZan(comment.getId(),comment.getZan_key()==1?"2":"1",position);

                    // zan must be updated before zan_key, because both ternaries read the current
                    // key. For example, 5 likes with key 1 becomes 4 likes with key 0; swapping
                    // the steps would count in the wrong direction.
                    mData.get(position).setZan(comment.getZan_key()==1?comment.getZan()-1:comment.getZan()+1);
                            mData.get(position).setZan_key(comment.getZan_key()==1?0:1);

                    // Rebinds every row so the new like count and icon state appear.
                    notifyDataSetChanged();
                }
            });
            ((BBSDetailCommentsViewHolder) holder).getComent().setText(comment.getNote());

            ((BBSDetailCommentsViewHolder) holder).getCommentIV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts a reply to this comment, passing an empty first argument, the comment
                    // id as a string and the commenter's name.
                    mbbsDetialCommentsClickInterface.bbscomment("",""+comment.getId(),comment.getUser().getName());
                }
            });
            ((BBSDetailCommentsViewHolder) holder).getCommentsTitleHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        mbbsDetialCommentsClickInterface.userInfoClick(comment.getUser_id());
                }
            });

           ((BBSDetailCommentsViewHolder) holder).getComments_level2().setVisibility(View.GONE);
            if(mData.get(position).getChild().getCount()>0)
            {
                ((BBSDetailCommentsViewHolder) holder).getComments_level2().setVisibility(View.VISIBLE);
                ((BBSDetailCommentsViewHolder) holder).getComments_level2().setLayoutManager(new LinearLayoutManager(mContext));
                ((BBSDetailCommentsViewHolder) holder).getComments_level2().setAdapter(new BBSDetailCommentsLevel2Adapter(mContext,mData.get(position).getId(),mData.get(position),mbbsDetialCommentsClickInterface));
            }

        } else if(mHaveMore){
            ((FooterViewHolder) holder).getFooterBase().setVisibility(View.VISIBLE);
            ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.VISIBLE);
            ((FooterViewHolder) holder).getFooterTV().setText(R.string.loading);
            Log.i("footer", "onBindViewHolder: mHaveMore: " + mHaveMore);
            // Marks that the footer currently shows the loading state, with a progress bar and the
            // loading text.
            this.fadeTips = true;
        }else {
            ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.GONE);
            ((FooterViewHolder) holder).getFooterTV().setText(R.string.no_more_data);
            ((FooterViewHolder) holder).getFooterBase().setVisibility(mShowFooter ? View.VISIBLE : View.GONE);
            ((FooterViewHolder) holder).getFooterBase().setBackground(Utils.getContext().getResources().getDrawable(R.drawable.top_line));
            // The "no more data" footer shows only when mShowFooter is set, and fadeTips is
            // cleared.
            this.fadeTips =false;
            Log.i("footer", "onBindViewHolder: mHaveMore: " + mHaveMore);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the footer. For example, with 5 comments count is 6 and position 5
        // becomes FOOTER.
        return position == (count-1)? FOOTER : NORMAL;
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    @Override
    public int getItemCount() {
        if(mData == null){
            count = 0;
        }else {
            // The extra one is the footer row. A null list yields no rows at all, not even a
            // footer.
            count = mData.size() + 1;
        }
        return count;
    }

    /**
     * Replaces the list reference and both footer flags, then refreshes all rows. haveMore picks
     * the footer state, and showFooter only affects the "no more data" state.
     */
    public void notifyData(List<CommentsResponse.Comment> commentsList, boolean haveMore, boolean showFooter) {
        this.mData = commentsList;
        this.mShowFooter = showFooter;
        this.mHaveMore = haveMore;
        Log.i("footer", "notifyData: mHaveMore: " + mHaveMore);
        notifyDataSetChanged();
    }
}
