/*
 * Caches the single text view of a keyword row so an adapter can set its text and click handler
 * without repeated lookups.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class SearchKeyWordViewHolder extends RecyclerView.ViewHolder {

   private TextView textView;
    public SearchKeyWordViewHolder(@NonNull View itemView) {
        super(itemView);
        textView=itemView.findViewById(R.id.item_search_tv);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Swaps only the stored reference, leaving the view in the layout untouched.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
