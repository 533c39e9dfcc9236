/*
 * Keeps the footer TextView of a second-level comments list, found under an id distinct from the
 * one BBSCommentsFooterViewHolder uses.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class BBSDetailCommentsLevel2Footer extends RecyclerView.ViewHolder {
    /**
     * Final and without a setter, so getFooter returns the constructor's reference.
     */
    private final TextView footer;

    public BBSDetailCommentsLevel2Footer(@NonNull View itemView) {
        super(itemView);
        footer=(TextView)itemView.findViewById(R.id.bbs_detail_comments_level2_footer_text);
    }

    public TextView getFooter() {
        return footer;
    }
}
