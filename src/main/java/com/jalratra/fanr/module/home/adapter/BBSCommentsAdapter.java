/*
 * Binds a list of top-level comments, each with an optional nested reply list, plus an optional
 * loading footer at the end. All binding runs in the payload overload of onBindViewHolder. An
 * empty payload does a full bind, and a non-empty payload only refreshes the nested reply adapter
 * already attached to the row. The author id set through setAuthorId is copied into every bound
 * comment, and the nested adapter reads it from there to mark replies by the author. The footer
 * flag is driven by the count passed to notifyDataChange, and user actions go to the click
 * interface given at construction.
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
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.BBSCommentsViewHolder;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;
import com.jalratra.fanr.util.FanrTimeUtil;

import java.util.List;

public class BBSCommentsAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CommentsResponse.Comment> mData;
    private final static int NORMAL = 0;
    private final static int FOOTER = 1;
    /**
     * Adds one extra row after the comments; getItemCount and getItemViewType both read it, so it
     * should only change together with a notify call.
     */
    private boolean showFooter;
    /**
     * Set while binding the footer: true when the loading state was shown, false otherwise;
     * exposed through isFadeTips.
     */
    private boolean fadeTips;
    private ClickInterface.BBSDetialCommentsClickInterface mbbsDetialCommentsClickInterface;
    /**
     * Total comment count from the caller; it only decides the footer and never the row count.
     */
    private int mCount;
    private ClickInterface.AllCommentsClickInterface mAllCommentsClickInterface;
    private String authorId = "";//楼主id

    public void setAuthorId(String authorId) {
        this.authorId=authorId;
    }

    public BBSCommentsAdapter(Context context, int count,List<CommentsResponse.Comment> list, ClickInterface.BBSDetialCommentsClickInterface bbsDetialCommentsClickInterface, ClickInterface.AllCommentsClickInterface
            allCommentsClickInterface){
        mbbsDetialCommentsClickInterface = bbsDetialCommentsClickInterface;
        mAllCommentsClickInterface = allCommentsClickInterface;
        mContext = context;
        mData = list;
        mCount = count;
        showFooter = false;
        if (mData != null && mData.size() < 8)
            showFooter = false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any view type other than NORMAL gets the footer layout.
        if (i == NORMAL)
            return new BBSCommentsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bbs_comments, viewGroup, false));

        return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_footer, viewGroup, false));
    }

    /**
     * RecyclerView calls the payload overload below, which does not delegate here, so all binding
     * lives there.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            if (holder instanceof BBSCommentsViewHolder){
                CommentsResponse.Comment comment = mData.get(position);
                // Must run before the nested adapter is created below, because that adapter reads
                // the author id from this comment object to show its own author badges.
                comment.setAuthorId(authorId);
                GlideUtils.loadNoPlaceHolder(mContext, ((BBSCommentsViewHolder) holder).getHeadIcon(), comment.getUser().getImg(), new CircleCrop());
                ((BBSCommentsViewHolder) holder).getName().setText(comment.getUser().getName());
                // The badge shows when the stored author id equals the commenter's numeric user id
                // turned into a string.
                if (authorId.equals(String.valueOf(comment.getUser_id()))){
                    ((BBSCommentsViewHolder) holder).getAuthor().setVisibility(View.VISIBLE);
                }else {
                    ((BBSCommentsViewHolder) holder).getAuthor().setVisibility(View.GONE);

                }
                ((BBSCommentsViewHolder) holder).getTime().setText(FanrTimeUtil.getFanrStandDate(comment.getInputtime()));
                // A zero like count shows as blank rather than 0.
                if (comment.getZan() == 0)
                    ((BBSCommentsViewHolder) holder).getCommentIV().setText("");
                else
                    ((BBSCommentsViewHolder) holder).getCommentIV().setText("" + comment.getZan());
                ((BBSCommentsViewHolder) holder).getZan().setSelected(comment.getZan_key() == 1);
                ((BBSCommentsViewHolder) holder).getZan().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends "2" to undo a like when the comment is liked and "1" to like it,
                        // then updates the local copy at once. comment is the same object as
                        // mData.get(position), so the count is adjusted from the old key before
                        // the key flips: likes 5 with key 1 become likes 4 with key 0. The
                        // position used is the one captured at bind time.
                        mbbsDetialCommentsClickInterface.bbsCommentsZanNew(comment.getBbsId(),comment.getId(), (comment.getZan_key() == 1) ? "2" : "1", position);
                        mData.get(position).setZan(comment.getZan_key() == 1 ? comment.getZan() - 1 : comment.getZan() + 1);
                        mData.get(position).setZan_key(comment.getZan_key() == 1 ? 0 : 1);
                        notifyDataSetChanged();
                    }
                });
                ((BBSCommentsViewHolder) holder).getComent().setText(comment.getNote());
                ((BBSCommentsViewHolder) holder).getCommentsHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mbbsDetialCommentsClickInterface.commentsItemClick(comment.getBbsId(),comment.getId()+"",comment.getUser().getName());
                    }
                });

                ((BBSCommentsViewHolder)holder).getCommentsHolder().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mbbsDetialCommentsClickInterface.bbscommentLongClick(comment);
                        // Returning true consumes the long press, so the row's normal click does
                        // not also run when the finger lifts.
                        return true;
                    }
                });

                ((BBSCommentsViewHolder)holder).getCommentsTitleHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mbbsDetialCommentsClickInterface.userInfoClick(comment.getUser_id());
                    }
                });

                ((BBSCommentsViewHolder) holder).getComments_level2().setVisibility(View.GONE);
                // A new nested adapter is built on every full bind, with this comment's id as the
                // parent id.
                if (comment.getChild().getCount() > 0){
                    ((BBSCommentsViewHolder) holder).getComments_level2().setVisibility(View.VISIBLE);
                    ((BBSCommentsViewHolder) holder).getComments_level2().setLayoutManager(new LinearLayoutManager(mContext));
                    ((BBSCommentsViewHolder) holder).getComments_level2().setAdapter(new BBSCommentsLevel2Adapter(mContext, comment.getId(), comment, mbbsDetialCommentsClickInterface));
                }
            }else {
                // The loading footer shows a progress bar and loading text, and fadeTips records
                // which footer state was bound last.
                if (showFooter){
                ((FooterViewHolder) holder).getFooterBase().setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).getFooterTV().setText(R.string.loading);
                fadeTips = true;
                 } else {
                    ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.GONE);
                    ((FooterViewHolder) holder).getFooterTV().setText(R.string.no_more_data);
                    ((FooterViewHolder) holder).getFooterBase().setVisibility(showFooter ? View.VISIBLE : View.GONE);
                    fadeTips = false;
                }
            }
        } else {
            // partial refresh: only the nested reply list is updated
            if (holder instanceof BBSCommentsViewHolder) {
                // Reached through a change notification that carries a payload; the row's other
                // views keep their current values.
                RecyclerView.Adapter level2Adapter = ((BBSCommentsViewHolder) holder).getComments_level2().getAdapter();
                if (level2Adapter != null)
                    level2Adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type is returned only for the one position just past the last comment, and
        // only while showFooter is set.
        if (mData == null)
            return NORMAL;
        else if (!showFooter)
            return NORMAL;
        else if (position == mData.size())
            return FOOTER;
        else
            return NORMAL;
    }

    public boolean isFadeTips(){
        return fadeTips;
    }

    @Override
    public int getItemCount() {
        // Null data gives an empty list; with the footer on, 10 comments give 11 rows.
        if (mData == null)
            return 0;
        else if (showFooter)
            return mData.size() + 1;
        else
            return mData.size();
    }

    /**
     * Replaces the list but keeps the current footer flag and count.
     */
    public void notifyDataChange(List<CommentsResponse.Comment> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public void notifyDataChange(int count,List<CommentsResponse.Comment> list) {
        mData = list;
        mCount = count;
        // Eight or more comments turn the footer on: a count of 7 hides it, 8 shows it.
        if (mCount < 8)
            showFooter = false;
        else
            showFooter = true;
        notifyDataSetChanged();
    }
}
