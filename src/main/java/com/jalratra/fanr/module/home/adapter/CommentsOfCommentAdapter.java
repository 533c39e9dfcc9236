/*
 * Shows the replies to one comment in a RecyclerView, with an optional header row for that main
 * comment. getItemViewType makes position 0 the header when mainComment is non-null,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and wires its
 * clicks. Clicks go to the supplied BBSDetialCommentsClickInterface. Like taps also change the
 * local count and flag at once and redraw the list, so the row updates without waiting for a
 * reload. getItemCount and onBindViewHolder both use the same one-row offset for the header.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.jalratra.core.data.model.CommentsOfCommentResponse;
import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.CommentsOfCommentTopViewHolder;
import com.jalratra.fanr.util.FanrTimeUtil;

import java.util.List;

public class CommentsOfCommentAdapter extends RecyclerView.Adapter {
    private static final int TOP = 0;
    private static final int BODY = 1;
    private ClickInterface.BBSDetialCommentsClickInterface mbbsDetialCommentsClickInterface;
    private List<CommentsOfCommentResponse.Comment> mData;
    /**
     * Null means there is no header row, so every position maps straight to a reply in mData.
     */
    private CommentsResponse.Comment mainComment;
    private Context mContext;

    public CommentsOfCommentAdapter(Context context, CommentsResponse.Comment mainComment, List<CommentsOfCommentResponse.Comment> data, ClickInterface.BBSDetialCommentsClickInterface bbsDetialCommentsClickInterface) {
        this.mainComment = mainComment;
        this.mData = data;
        this.mContext = context;
        this.mbbsDetialCommentsClickInterface = bbsDetialCommentsClickInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TOP is returned only for position 0 when mainComment is set, so the header holder is
        // never created without a main comment.
        if (viewType == TOP) {
            return new CommentsOfCommentTopViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comments_detail_top, parent, false));
        } else {
            return new CommentsOfCommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comments_of_comment, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, not by view type, so each branch can cast its
        // holder safely.
        if (holder instanceof CommentsOfCommentViewHolder) {
            // When a main comment is set, the header occupies position 0, so adapter position p
            // shows mData index p - 1. For example, position 3 binds mData.get(2).
            final int index = mainComment == null ? position : position - 1;
            final CommentsOfCommentResponse.Comment comment = mData.get(index);
            GlideUtils.loadNoPlaceHolder(mContext,
                    ((CommentsOfCommentViewHolder) holder).getLevel2HeadIcon(),
                    comment.getHost().getImg(), new CircleCrop());
            ((CommentsOfCommentViewHolder) holder).getLevel2Name().setText(comment.getHost().getName());
            ((CommentsOfCommentViewHolder) holder).getLevel2ReplayName().setText(comment.getReplay().getName());
            ((CommentsOfCommentViewHolder) holder).getLevel2ReplayName().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mbbsDetialCommentsClickInterface.userInfoClick(comment.getPiduserid());
                }
            });
            ((CommentsOfCommentViewHolder) holder).getLevel2Time().setText(FanrTimeUtil.getFanrStandDate(comment.getInputtime()));
            ((CommentsOfCommentViewHolder) holder).getLevel2Comment().setText(comment.getNote());
            ((CommentsOfCommentViewHolder) holder).getLevel2TitleHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mbbsDetialCommentsClickInterface.userInfoClick(comment.getUserid());
                }
            });
            ((CommentsOfCommentViewHolder) holder).getLevel2Zan().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action sent is "2" when the reply is already liked (zan_key 1) and "1"
                    // otherwise. The position passed is the adapter position, so it includes the
                    // header offset.
                    mbbsDetialCommentsClickInterface.bbsCommentsZan(comment.getId(), comment.getZan_key() == 1 ? "2" : "1", position);
                    // comment is the same element as mData.get(index), so the new value is
                    // computed from the old flag before the flag is flipped on the next line.
                    mData.get(index).setZan(comment.getZan_key() == 1 ? comment.getZan() - 1 : comment.getZan() + 1);
                    mData.get(index).setZan_key(comment.getZan_key() == 1 ? 0 : 1);
                    // Rebinds every row so the changed count text and selected state are drawn
                    // from the updated model.
                    notifyDataSetChanged();
                }
            });
            ((CommentsOfCommentViewHolder) holder).getLevel2Zan().setText(comment.getZan() + "");
            ((CommentsOfCommentViewHolder) holder).getLevel2Zan().setSelected(comment.getZan_key() == 1 ? true : false);
            ((CommentsOfCommentViewHolder) holder).getLevel2CommentIV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mbbsDetialCommentsClickInterface.bbscomment("", comment.getId() + "", comment.getHost().getName());
                }
            });
        } else if (holder instanceof CommentsOfCommentTopViewHolder) {
            // Reached only for the header holder, which exists only when mainComment is non-null.
            GlideUtils.loadNoPlaceHolder(mContext,
                    ((CommentsOfCommentTopViewHolder) holder).getHeadIcon(),
                    mainComment.getUser().getImg(), new CircleCrop());
            ((CommentsOfCommentTopViewHolder) holder).getName().setText(mainComment.getUser().getName());
            ((CommentsOfCommentTopViewHolder) holder).getTime().setText(FanrTimeUtil.getFanrStandDate(mainComment.getInputtime()));
            ((CommentsOfCommentTopViewHolder) holder).getComment().setText(mainComment.getNote());
            ((CommentsOfCommentTopViewHolder) holder).getMainCommentIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mbbsDetialCommentsClickInterface.bbscomment("", mainComment.getId() + "", mainComment.getUser().getName());
                }
            });
            TextView mainZan = ((CommentsOfCommentTopViewHolder) holder).getMainZan();
            mainZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the main comment the same way as a reply. For example, zan 7 with
                    // zan_key 1 sends "2" and becomes zan 6 with zan_key 0.
                    mbbsDetialCommentsClickInterface.bbsCommentsZan(mainComment.getId(), mainComment.getZan_key() == 1 ? "2" : "1", position);
                    mainComment.setZan(mainComment.getZan_key() == 1 ? mainComment.getZan() - 1 : mainComment.getZan() + 1);
                    mainComment.setZan_key(mainComment.getZan_key() == 1 ? 0 : 1);
                    notifyDataSetChanged();
                }
            });
            mainZan.setText(mainComment.getZan() + "");
            mainZan.setSelected(mainComment.getZan_key() == 1 ? true : false);
            ((CommentsOfCommentTopViewHolder) holder).getUserInfo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mbbsDetialCommentsClickInterface.userInfoClick(mainComment.getUser_id());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header when mainComment is set, and treats a null list as empty.
        // For example, 3 replies with a main comment gives 4, and a null list with a main comment
        // gives 1.
        int size = 0;
        if (mData == null) {
            if (mainComment == null) {
                size = 0;
            } else {
                size = 1;
            }
        } else {
            if (mainComment == null) {
                size = mData.size();
            } else {
                size = mData.size() + 1;
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and only when a main comment is set.
        if (position == 0 && mainComment != null) {
            return TOP;
        } else {
            return BODY;
        }
    }

    /**
     * Keeps the given list as is, without copying it, and rebinds all rows. A null list leaves
     * only the header, if there is one.
     */
    public void updateData(List<CommentsOfCommentResponse.Comment> data) {
        mData = data;
        notifyDataSetChanged();
    }
}
