/*
 * Holds the title text, detail text and container view of one location row in a RecyclerView list.
 * All three are found once at construction, so an adapter can bind them through the getters.
 */
package com.jalratra.fanr.module.publish.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class LocationViewHolder extends RecyclerView.ViewHolder {

    private TextView locationTitle,locationDetail;
    private View holder;
    public LocationViewHolder(@NonNull View itemView) {
        super(itemView);
        locationTitle=itemView.findViewById(R.id.location_title);
        locationDetail=itemView.findViewById(R.id.location_detail);
        // A missing id leaves the field null, and its getter returns null.
        holder=itemView.findViewById(R.id.holder);
    }

    public TextView getLocationTitle() {
        return locationTitle;
    }

    public TextView getLocationDetail() {
        return locationDetail;
    }

    public View getHolder() {
        return holder;
    }
}
