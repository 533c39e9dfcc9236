/*
 * Caches the views of a top-level comment row, resolved once from itemView in the constructor and
 * handed out through getters. Besides its text fields it holds a nested RecyclerView for
 * second-level items. Only author has a setter, so every other field keeps the constructor's
 * reference for the holder's life.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class BBSCommentsViewHolder extends RecyclerView.ViewHolder {
    private ImageView headIcon;
    private TextView name;
    private TextView time;
    private TextView zan;
    private TextView commentIV;
    private TextView coment;
    /**
     * Nested list inside the row. The constructor sets no adapter or LayoutManager on it, so the
     * caller must set both before it shows any items, and a holder reused for another comment
     * keeps the previous adapter until it is replaced.
     */
    private RecyclerView comments_level2;

    private View commentsTitleHolder;
    private View commentsHolder;
    private TextView author;

    public BBSCommentsViewHolder(@NonNull View itemView) {
        super(itemView);
        this.commentsHolder=itemView.findViewById(R.id.bbs_detail_comments_holder);
        this.headIcon=(ImageView)itemView.findViewById(R.id.bbs_detail_comments_head_icon);
        this.name=(TextView)itemView.findViewById(R.id.bbs_detail_comments_name);
        this.time=(TextView)itemView.findViewById(R.id.bbs_detail_comments_time);
        this.zan=(TextView)itemView.findViewById(R.id.bbs_detail_comments_comment_zan);
        this.commentIV=(TextView)itemView.findViewById(R.id.bbs_detail_comments_comment_iv);
        this.coment=(TextView)itemView.findViewById(R.id.bbs_detail_comments_comment);
        this.comments_level2=(RecyclerView)itemView.findViewById(R.id.bbs_detail_comments_level2);
        // Looked up under the level2 title id, the same id BBSCommentsLevel2ViewHolder uses for
        // level2TitleHolder.
        this.commentsTitleHolder=itemView.findViewById(R.id.bbs_detail_comments_level2_title_holder);
        // A missing id makes both this field and getAuthor null. setAuthor only overwrites the
        // field and does not change the layout.
        this.author=(TextView)itemView.findViewById(R.id.bbs_detail_comments_author);
    }

    public ImageView getHeadIcon() {
        return headIcon;
    }

    public TextView getName() {
        return name;
    }

    public TextView getTime() {
        return time;
    }

    public TextView getZan() {
        return zan;
    }

    public TextView getCommentIV() {
        return commentIV;
    }

    public TextView getComent() {
        return coment;
    }

    public RecyclerView getComments_level2() {
        return comments_level2;
    }

    public View getCommentsTitleHolder() {
        return commentsTitleHolder;
    }

    public View getCommentsHolder() {
        return commentsHolder;
    }

    public TextView getAuthor() {
        return author;
    }

    public void setAuthor(TextView author) {
        this.author = author;
    }
}
