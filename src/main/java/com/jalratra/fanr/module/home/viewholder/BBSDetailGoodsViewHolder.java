/*
 * Caches the picture, description, sell text and container view of one goods row. Each is found
 * once in the constructor and returned by a getter, with no setters.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class BBSDetailGoodsViewHolder extends RecyclerView.ViewHolder {
    private ImageView goodPic;
    private TextView des;
    private TextView goodSell;
    private View goodHolder;
    public BBSDetailGoodsViewHolder(@NonNull View itemView) {
        super(itemView);
        this.goodPic=(ImageView)itemView.findViewById(R.id.bbs_detail_good_pic);
        this.des=(TextView)itemView.findViewById(R.id.bbs_detail_good_des);
        this.goodSell=(TextView)itemView.findViewById(R.id.bbs_detail_good_sell);
        // Kept as a plain View, so no cast runs and any widget type under this id is accepted. The
        // three casts above throw if their views have other types.
        this.goodHolder=itemView.findViewById(R.id.bbs_detail_good_holder);
    }

    public TextView getGoodSell() {
        return goodSell;
    }

    public TextView getDes() {
        return des;
    }

    public ImageView getGoodPic() {
        return goodPic;
    }

    public View getGoodHolder() {
        return goodHolder;
    }
}
