/*
 * Holds the RImageView of one product item in a horizontal goods list, found once under
 * item_product.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RImageView;
import com.jalratra.fanr.R;

public class BBSDetailGoodsHorViewHolder extends RecyclerView.ViewHolder {
    private RImageView good_img;
    public BBSDetailGoodsHorViewHolder(@NonNull View itemView) {
        super(itemView);
        // The cast throws ClassCastException if the view under item_product is not an RImageView.
        good_img=(RImageView)itemView.findViewById(R.id.item_product);
    }

    public RImageView getGood_img() {
        return good_img;
    }
}
