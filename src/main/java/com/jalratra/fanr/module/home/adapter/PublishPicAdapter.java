/*
 * Shows the picture or video thumbnails chosen for a post in a RecyclerView, each with a delete
 * button. mType picks between video covers and images. isOnlyOne tracks whether exactly one item
 * is present, and it is set in the constructor and in notifyData. Delete taps report the position
 * to PublishClickInterface, which owns the removal. The adapter itself never changes the list.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.PublishPicViewHolder;

import java.util.List;

public class PublishPicAdapter extends RecyclerView.Adapter {
    private List<String> mPics;
    private Context mContext;
    private String mType;
    private ClickInterface.PublishClickInterface mPublishClickInterface;
    /**
     * True only when the list has exactly one entry. It stays false when the constructor gets a
     * null list.
     */
    private boolean isOnlyOne ;

    public PublishPicAdapter(Context context, String type, List<String> pics, ClickInterface.PublishClickInterface clickInterface) {
        mPics = pics;
        this.mContext = context;
        this.mType = type;
        this.mPublishClickInterface = clickInterface;
        if (mPics != null) {
            isOnlyOne = mPics.size() == 1 ? true : false;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new PublishPicViewHolder(inflater.inflate(R.layout.item_publish_pics, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type "2" treats each entry as a video: it loads a cover frame, hides the delete button
        // and sets no delete listener.
        if (mType.equals("2")) {
            GlideUtils.loadVideoCover(mContext, ((PublishPicViewHolder) holder).getItemPic(), mPics.get(position));
            ((PublishPicViewHolder) holder).getItemDelete().setVisibility(View.GONE);
        } else {
            GlideUtils.load(mContext, ((PublishPicViewHolder) holder).getItemPic(), mPics.get(position));
            // The first item's delete button is hidden when it is the sole item. Other items
            // always show it.
            if (position == 0) {
                ((PublishPicViewHolder) holder).getItemDelete().setVisibility(isOnlyOne?View.GONE:View.VISIBLE);
            } else {
                ((PublishPicViewHolder) holder).getItemDelete().setVisibility(View.VISIBLE);
            }
            ((PublishPicViewHolder) holder).getItemDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the bind-time position. The implementer is expected to update the
                    // list and then call notifyData.
                    mPublishClickInterface.publishItemDeleter(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return mPics == null ? 0 : mPics.size();
    }

    /**
     * Swaps the list only when one was already set; if mPics is null, this does nothing. isOnlyOne
     * is recomputed from the new list here.
     */
    public void notifyData(List<String> list) {
        if (mPics != null) {
            // The new list must not be null, because size() is called on it right away.
            mPics = list;
            if (mPics.size() == 1) {
                isOnlyOne = true;
            } else {
                isOnlyOne = false;
            }
            notifyDataSetChanged();
        }
    }
}
