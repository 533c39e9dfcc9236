/*
 * Caches the views of one user row: an outer container, a title area, an avatar, and text fields
 * for name, fans, height, weight and age. The constructor looks each up once by id, and the
 * getters return the same references, so binding code sets text and images without searching the
 * layout again.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class SearchUserItemViewHolder extends RecyclerView.ViewHolder {
    private View discoverItemHolder;
    private View searchUserTitleHolder;
    private ImageView imageView;
    private TextView name;
    private TextView fans;
    private TextView height;
    private TextView weight;
    private TextView age;
    /**
     * A layout missing any of these ids leaves that field null, and its getter returns null.
     */
    public SearchUserItemViewHolder(@NonNull View itemView) {
        super(itemView);
        discoverItemHolder = itemView.findViewById(R.id.discover_item_holder);
        searchUserTitleHolder = itemView.findViewById(R.id.search_user_item_title_holder);
        // The head_icon id is also used by DiscoverVideoViewHolder; each holder searches only its
        // own itemView, so the two never reach each other's view.
        imageView = itemView.findViewById(R.id.head_icon);
        name = itemView.findViewById(R.id.search_user_item_name);
        fans = itemView.findViewById(R.id.search_user_fans);
        height = itemView.findViewById(R.id.search_user_height);
        weight = itemView.findViewById(R.id.search_user_weight);
        age = itemView.findViewById(R.id.search_user_age);

    }

    public View getDiscoverItemHolder() {
        return discoverItemHolder;
    }

    public View getSearchUserTitleHolder() {
        return searchUserTitleHolder;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getName() {
        return name;
    }

    public TextView getFans() {
        return fans;
    }

    public TextView getHeight() {
        return height;
    }

    public TextView getWeight() {
        return weight;
    }

    public TextView getAge() {
        return age;
    }

}
