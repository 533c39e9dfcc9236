/*
 * Holds the views of one reply row, looked up once when the holder is built so that binding does
 * not repeat findViewById.
 */
package com.jalratra.fanr.module.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class CommentsOfCommentViewHolder extends RecyclerView.ViewHolder {
    private ImageView level2HeadIcon;
    private TextView level2Name;
    private TextView level2ReplayName;
    private TextView level2Time;
    private TextView level2Comment;
    private View level2TitleHolder;
    /**
     * The like count view and the reply-to view are TextViews, because the adapter sets text and a
     * selected state on the like view.
     */
    private TextView level2Zan, level2CommentIV;

    /**
     * Each lookup expects the id to exist in the inflated item_comments_of_comment layout. A
     * missing id leaves that field null.
     */
    public CommentsOfCommentViewHolder(@NonNull View itemView) {
        super(itemView);
        level2HeadIcon = itemView.findViewById(R.id.bbs_detail_comments_level2_head_icon);
        level2Name = itemView.findViewById(R.id.bbs_detail_comments_level2_name);
        level2ReplayName = itemView.findViewById(R.id.bbs_detail_comments_level2_replay_name);
        level2Time = itemView.findViewById(R.id.bbs_detail_comments_level2_time);
        level2Comment = itemView.findViewById(R.id.bbs_detail_comments_level2_comment);
        level2TitleHolder = itemView.findViewById(R.id.bbs_detail_comments_level2_title_holder);
        level2CommentIV = itemView.findViewById(R.id.bbs_detail_comments_comment_iv);
        level2Zan = itemView.findViewById(R.id.bbs_detail_comments_comment_zan);
    }

    public ImageView getLevel2HeadIcon() {
        return level2HeadIcon;
    }

    public TextView getLevel2Name() {
        return level2Name;
    }

    public TextView getLevel2ReplayName() {
        return level2ReplayName;
    }

    public TextView getLevel2Time() {
        return level2Time;
    }

    public TextView getLevel2Comment() {
        return level2Comment;
    }

    public View getLevel2TitleHolder() {
        return level2TitleHolder;
    }

    public TextView getLevel2Zan() {
        return level2Zan;
    }

    public TextView getLevel2CommentIV() {
        return level2CommentIV;
    }
}
