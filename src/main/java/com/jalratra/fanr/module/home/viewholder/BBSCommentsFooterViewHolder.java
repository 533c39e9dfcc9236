/*
 * Wraps the footer row of a comments list, resolving its single TextView once when the holder is
 * built.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class BBSCommentsFooterViewHolder extends RecyclerView.ViewHolder {
    private TextView footer;
    public BBSCommentsFooterViewHolder(@NonNull View itemView) {
        super(itemView);
        // If the inflated layout lacks this id, findViewById returns null and getFooter then
        // returns null too.
        footer=(TextView)itemView.findViewById(R.id.bbs_detail_comments_footer);

    }

    public TextView getFooter() {
        return footer;
    }
}
