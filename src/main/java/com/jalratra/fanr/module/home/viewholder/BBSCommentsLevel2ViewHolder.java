/*
 * Caches the views of one second-level comment row so callers can fill them through getters. The
 * constructor resolves every id from itemView once. Each field then keeps that reference for the
 * holder's life, unless setZan, setCommentIV or setAuthor replace it. The zan, comment and author
 * ids have no level2 prefix and are the same ids BBSCommentsViewHolder resolves.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class BBSCommentsLevel2ViewHolder extends RecyclerView.ViewHolder {
    private ImageView level2HeadIcon;
    private TextView level2Name;
    private TextView level2ReplayName;
    private TextView level2Time;
    private TextView level2Comment;
    private View level2TitleHolder;
    private View level2Holder;
    private TextView zan;
    private TextView commentIV;
    private TextView author;

    /**
     * Each lookup searches only itemView's subtree. An id missing from the inflated layout leaves
     * its field null. A view of another type under an id makes its cast throw ClassCastException
     * here, when the holder is created, not later when it is bound.
     */
    public BBSCommentsLevel2ViewHolder(@NonNull View itemView) {
        super(itemView);
        level2HeadIcon=(ImageView)itemView.findViewById(R.id.bbs_detail_comments_level2_head_icon);
        level2Name=(TextView)itemView.findViewById(R.id.bbs_detail_comments_level2_name);
        level2ReplayName=(TextView)itemView.findViewById(R.id.bbs_detail_comments_level2_replay_name);
        level2Time=(TextView)itemView.findViewById(R.id.bbs_detail_comments_level2_time);
        level2Comment=(TextView)itemView.findViewById(R.id.bbs_detail_comments_level2_comment);
        level2TitleHolder=itemView.findViewById(R.id.bbs_detail_comments_level2_title_holder);
        level2Holder=itemView.findViewById(R.id.bbs_detail_comments_level2_holder);
        this.zan=(TextView)itemView.findViewById(R.id.bbs_detail_comments_comment_zan);
        this.commentIV=(TextView)itemView.findViewById(R.id.bbs_detail_comments_comment_iv);
        this.author=(TextView)itemView.findViewById(R.id.bbs_detail_comments_author);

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

    public View getLevel2Holder() {
        return level2Holder;
    }

    public TextView getZan() {
        return zan;
    }

    /**
     * Replaces only the cached reference: the view found in the constructor stays in the layout,
     * and getZan returns the new view from then on.
     */
    public void setZan(TextView zan) {
        this.zan = zan;
    }

    public TextView getCommentIV() {
        return commentIV;
    }

    /**
     * Like setZan, this changes what getCommentIV returns and leaves the layout as it was.
     */
    public void setCommentIV(TextView commentIV) {
        this.commentIV = commentIV;
    }

    public TextView getAuthor() {
        return author;
    }

    public void setAuthor(TextView author) {
        this.author = author;
    }
}
