/*
 * Holds the HorizontalListView and the searchView LinearLayout of one row. Both are resolved once
 * from itemView and returned by getters with no further setup.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;
import com.jalratra.fanr.widget.HorizontalListView;

public class DiscoverTopOneHolder extends RecyclerView.ViewHolder {
    private final HorizontalListView listview;
    private LinearLayout searchView;

    public DiscoverTopOneHolder(@NonNull View itemView) {
        super(itemView);
        // The casts throw ClassCastException if listview is not a HorizontalListView or searchView
        // is not a LinearLayout. A missing id leaves its field null.
        listview=(HorizontalListView)itemView.findViewById(R.id.listview);
        searchView=(LinearLayout)itemView.findViewById(R.id.searchView);
    }

    public HorizontalListView getListview() {
        return listview;
    }

    public LinearLayout getSearchView() {
        return searchView;
    }
}
