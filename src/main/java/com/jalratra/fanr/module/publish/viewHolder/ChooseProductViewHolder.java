/*
 * Caches the views of one product row in a RecyclerView list: picture, name, price, earlier price
 * and a surrounding container. Each view is looked up once when the row holder is created, so
 * binding code can fill them through the getters without searching the layout again.
 */
package com.jalratra.fanr.module.publish.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class ChooseProductViewHolder  extends RecyclerView.ViewHolder {
    private ImageView productIV;
    private TextView productName;
    private TextView productPrice;
    private TextView productBeforePrice;
    private View productHolder;
    /**
     * Each lookup returns null if the inflated layout has no view with that id, and the matching
     * getter then hands back that null.
     */
    public ChooseProductViewHolder(@NonNull View itemView) {
        super(itemView);
        productIV=itemView.findViewById(R.id.choose_product_iv);
        productName=itemView.findViewById(R.id.choose_product_name);
        productPrice=itemView.findViewById(R.id.choose_product_price);
        productBeforePrice=itemView.findViewById(R.id.choose_product_before_price);
        productHolder=itemView.findViewById(R.id.choose_product_holder);
    }

    public TextView getProductName() {
        return productName;
    }

    public TextView getProductPrice() {
        return productPrice;
    }

    public TextView getProductBeforePrice() {
        return productBeforePrice;
    }

    public ImageView getProductIV() {
        return productIV;
    }

    public View getProductHolder() {
        return productHolder;
    }
}
