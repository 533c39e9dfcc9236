/*
 * Holds a list row whose only cached child is a search container, found once in the constructor so
 * an adapter can attach handlers through getSearchView.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class FollowTopOneHolder extends RecyclerView.ViewHolder {

    private LinearLayout searchView;

    public FollowTopOneHolder(@NonNull View itemView) {
        super(itemView);
        // A layout without this id leaves the field null.
        searchView=itemView.findViewById(R.id.searchView);
    }

    public LinearLayout getSearchView() {
        return searchView;
    }

}
