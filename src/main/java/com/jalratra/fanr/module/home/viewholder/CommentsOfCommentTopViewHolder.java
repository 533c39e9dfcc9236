/*
 * Caches the views of the main comment row, whose ids all carry the comments_detail_main prefix.
 * Callers reach the head icon, name, time, comment text, the iv and zan TextViews and a container
 * view through getters. Each field is set once in the constructor and no setter exists, so the
 * getters return those same references for the holder's life.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class CommentsOfCommentTopViewHolder extends RecyclerView.ViewHolder {
    private ImageView headIcon;
    private TextView name;
    private TextView time;
    private TextView comment;
    private TextView mainCommentIv;
    private TextView mainZan;
    private View userInfo;
    /**
     * An id absent from the inflated layout yields a null field and a null getter result. A view
     * of another type under an id makes its cast throw ClassCastException.
     */
    public CommentsOfCommentTopViewHolder(@NonNull View itemView) {
        super(itemView);

        this.headIcon=(ImageView)itemView.findViewById(R.id.comments_detail_main_comment_head_icon);
        this.name=(TextView)itemView.findViewById(R.id.comments_detail_main_comment_name);
        this.time=(TextView)itemView.findViewById(R.id.comments_detail_main__comment_comment_time);
        this.comment=(TextView)itemView.findViewById(R.id.comments_detail_main_comment_comment);
        this.mainCommentIv=(TextView)itemView.findViewById(R.id.comments_detail_main_comment_comment_iv);
        this.mainZan=(TextView)itemView.findViewById(R.id.comments_detail_main_comment_comment_zan);
        // Kept as a plain View, so no cast runs on it; getUserInfo returns it.
        this.userInfo=itemView.findViewById(R.id.comments_detail_main_comment_holder);
    }

    public View getUserInfo() {
        return userInfo;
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

    public TextView getComment() {
        return comment;
    }

    public TextView getMainCommentIv() {
        return mainCommentIv;
    }

    public TextView getMainZan() {
        return mainZan;
    }
}
