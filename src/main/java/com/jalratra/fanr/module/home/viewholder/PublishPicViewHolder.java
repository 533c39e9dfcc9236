/*
 * Caches a picture thumbnail and its delete button for one item. Both are final and found once, so
 * an adapter sets the image and attaches the delete handler to the same views on every bind.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class PublishPicViewHolder extends RecyclerView.ViewHolder {

    private final ImageView itemPic;
    private final ImageView itemDelete;
    public PublishPicViewHolder(@NonNull View itemView) {
        super(itemView);
        itemPic = itemView.findViewById(R.id.publish_item_pic);
        itemDelete = itemView.findViewById(R.id.publish_item_delete);
    }

    public ImageView getItemPic() {
        return itemPic;
    }

    public ImageView getItemDelete() {
        return itemDelete;
    }
}
