/*
 * Caches the views of a comment row in the detail screen. The constructor looks up the same ids as
 * BBSCommentsViewHolder but does not resolve author. All fields are assigned only in the
 * constructor and none has a setter, so each getter returns the reference found there for the
 * holder's life.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class BBSDetailCommentsViewHolder extends RecyclerView.ViewHolder {
    private ImageView headIcon;
    private TextView name;
    private TextView time;
    private TextView zan;
    private TextView commentIV;
    private TextView coment;
    private RecyclerView comments_level2;
    private View commentsTitleHolder;
    private View commentsHolder;

    public BBSDetailCommentsViewHolder(@NonNull View itemView) {
        super(itemView);
        // Any id absent from the inflated layout leaves its field null, and the matching getter
        // then returns null. A view of the wrong type makes its cast throw ClassCastException at
        // construction.
        this.commentsHolder=itemView.findViewById(R.id.bbs_detail_comments_holder);
        this.headIcon=(ImageView)itemView.findViewById(R.id.bbs_detail_comments_head_icon);
        this.name=(TextView)itemView.findViewById(R.id.bbs_detail_comments_name);
        this.time=(TextView)itemView.findViewById(R.id.bbs_detail_comments_time);
        this.zan=(TextView)itemView.findViewById(R.id.bbs_detail_comments_comment_zan);
        this.commentIV=(TextView)itemView.findViewById(R.id.bbs_detail_comments_comment_iv);
        this.coment=(TextView)itemView.findViewById(R.id.bbs_detail_comments_comment);
        // Returned bare: the caller must set an adapter and LayoutManager before items appear.
        // Because holders are reused across positions, an adapter set for one comment stays until
        // it is replaced.
        this.comments_level2=(RecyclerView)itemView.findViewById(R.id.bbs_detail_comments_level2);
        this.commentsTitleHolder=itemView.findViewById(R.id.bbs_detail_comments_level2_title_holder);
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
}
