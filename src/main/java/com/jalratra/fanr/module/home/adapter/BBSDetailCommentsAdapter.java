/*
 * Binds a preview list of top-level comments, each with its own nested reply list, followed by a
 * footer linking to all comments once the total passes eight. The total given to the constructor
 * or to notifyDataChange both sets the footer flag and fills the footer text. Likes are toggled
 * locally right after the request is sent, and row clicks are wired only for comments marked as
 * the user's own. Every action goes through the two click interfaces given at construction.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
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
import com.jalratra.fanr.module.home.viewholder.BBSCommentsFooterViewHolder;
import com.jalratra.fanr.module.home.viewholder.BBSDetailCommentsViewHolder;
import com.jalratra.fanr.util.FanrTimeUtil;

import java.util.List;

public class BBSDetailCommentsAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CommentsResponse.Comment> mData;
    private final static int NORMAL = 0;
    private final static int FOOTER = 1;
    private boolean showFooter;
    private int mCount;
    private ClickInterface.BBSDetialCommentsClickInterface mbbsDetialCommentsClickInterface;
    private ClickInterface.AllCommentsClickInterface mAllCommentsClickInterface;

    public BBSDetailCommentsAdapter(Context context, int count, List<CommentsResponse.Comment> list,
                                    ClickInterface.BBSDetialCommentsClickInterface bbsDetialCommentsClickInterface,
                                    ClickInterface.AllCommentsClickInterface allCommentsClickInterface){
        mbbsDetialCommentsClickInterface = bbsDetialCommentsClickInterface;
        mAllCommentsClickInterface = allCommentsClickInterface;
        mContext = context;
        mData = list;
        mCount = count;
        // Strictly more than eight: a count of 8 shows no footer, 9 shows it.
        showFooter = count > 8;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == NORMAL)
            return new BBSDetailCommentsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bbs_detail_comments, viewGroup, false));

        return new BBSCommentsFooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bbs_detail_comments_footer, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof BBSDetailCommentsViewHolder){
            // i indexes mData directly, since the footer, when present, is always the last row.
            CommentsResponse.Comment comment = mData.get(i);
            GlideUtils.loadNoPlaceHolder(mContext, ((BBSDetailCommentsViewHolder)viewHolder).getHeadIcon(), comment.getUser().getImg(), new CircleCrop());
            ((BBSDetailCommentsViewHolder)viewHolder).getName().setText(comment.getUser().getName());
            ((BBSDetailCommentsViewHolder)viewHolder).getTime().setText(FanrTimeUtil.getFanrStandDate(comment.getInputtime()));
            ((BBSDetailCommentsViewHolder) viewHolder).getZan().setText("" + comment.getZan());
            ((BBSDetailCommentsViewHolder)viewHolder).getZan().setSelected(comment.getZan_key() == 1);
            ((BBSDetailCommentsViewHolder)viewHolder).getZan().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like toggle: "2" unlikes and "1" likes; the count changes from the old key
                    // before the key flips, so likes 0 with key 0 become likes 1 with key 1. Here
                    // the count text shows 0 rather than blank.
                    mbbsDetialCommentsClickInterface.bbsCommentsZan(comment.getId(), (comment.getZan_key() == 1) ? "2" : "1", i);
                    mData.get(i).setZan(comment.getZan_key() == 1 ? comment.getZan() - 1 : comment.getZan() + 1);
                    mData.get(i).setZan_key(comment.getZan_key() == 1 ? 0 : 1);
                    notifyDataSetChanged();
                }
            });
            ((BBSDetailCommentsViewHolder)viewHolder).getComent().setText(comment.getNote());
            // Only comments flagged as the user's own get a row click. Others clear it, since a
            // reused holder would otherwise keep the listener of an earlier row.
            if (comment.getOwnComment() == 1){
                ((BBSDetailCommentsViewHolder)viewHolder).getCommentsHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mbbsDetialCommentsClickInterface.commentsItemClick(comment.getId());
                    }
                });
            } else {
                ((BBSDetailCommentsViewHolder)viewHolder).getCommentsHolder().setOnClickListener(null);
            }
            ((BBSDetailCommentsViewHolder)viewHolder).getCommentIV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first argument is passed empty; the comment id and writer name identify
                    // the target.
                    mbbsDetialCommentsClickInterface.bbscomment("",comment.getId()+"",comment.getUser().getName());
                }
            });

            ((BBSDetailCommentsViewHolder) viewHolder).getComent().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mbbsDetialCommentsClickInterface.bbscommentLongClick(comment);
                    // Not consuming the long press lets a click on the text also fire on release.
                    return false;
                }
            });

            ((BBSDetailCommentsViewHolder)viewHolder).getCommentsTitleHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mbbsDetialCommentsClickInterface.userInfoClick(comment.getUser_id());
                }
            });

            ((BBSDetailCommentsViewHolder) viewHolder).getComments_level2().setVisibility(View.GONE);
            // The list is hidden just above so reused holders drop a previous comment's replies; a
            // fresh nested adapter is built on each bind.
            if (comment.getChild().getCount() > 0){
                ((BBSDetailCommentsViewHolder) viewHolder).getComments_level2().setVisibility(View.VISIBLE);
                ((BBSDetailCommentsViewHolder) viewHolder).getComments_level2().setLayoutManager(new LinearLayoutManager(mContext));
                ((BBSDetailCommentsViewHolder) viewHolder).getComments_level2().setAdapter(new BBSDetailCommentsLevel2Adapter(mContext, comment.getId(), comment, mbbsDetialCommentsClickInterface));
            }
        }else {
            ((BBSCommentsFooterViewHolder)viewHolder).getFooter().setText(Utils.getContext().getString(R.string.checkout_all_comments, "" + mCount));
            ((BBSCommentsFooterViewHolder)viewHolder).getFooter().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer click carries no data; the listener decides what the full list
                    // shows.
                    mAllCommentsClickInterface.allCommentsClickInterface();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type is returned only at index mData.size() while showFooter is set.
        if (mData == null)
            return NORMAL;
        else if (!showFooter)
            return NORMAL;
        else if (position == mData.size())
            return FOOTER;
        else
            return NORMAL;
    }

    @Override
    public int getItemCount() {
        if (mData == null)
            return 0;
        else if (showFooter)
            return mData.size() + 1;
        else
            return mData.size();
    }

    /**
     * Replaces data and count together so the footer flag and the total in the footer text stay in
     * step.
     */
    public void notifyDataChange(int count,List<CommentsResponse.Comment> list) {
        mData = list;
        mCount = count;
        showFooter = count > 8;
        notifyDataSetChanged();
    }
}
