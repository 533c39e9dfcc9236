/*
 * Feeds CustomBottomMenu from two parallel arrays, icon drawable resource ids and titles, read at
 * the same index. The item count comes from the icon array, so the title array needs at least that
 * many entries. Each item is inflated from item_layout_main_bm, and its holder also looks up a
 * message-count text view that binding leaves untouched.
 */
package com.jalratra.core.widget.custombottommenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalratra.core.R;

public class MainCustomBottomAdapter extends CustomBottomMenu.CustomBottomMenuAdapter<MainCustomBottomAdapter.MainCustomBottomMenuViewHolder> {
    private int[] mList;
    private String[] mTitle;
    private Context mContext;

    public MainCustomBottomAdapter( Context mContext,int[] list,  String[] title) {
        this.mList=list;
        this.mContext=mContext;
        mTitle=title;
    }

    @Override
    public MainCustomBottomMenuViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because CustomBottomMenu sets the layout params and adds the view
        // itself.
        return new MainCustomBottomMenuViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_layout_main_bm,parent,false));
    }

    @Override
    public void onBindViewHolder(MainCustomBottomMenuViewHolder holder, int i) {
        holder.main_bm_iv.setImageDrawable(mContext.getResources().getDrawable(mList[i]));
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title and leaves
        // only the icon.
        if (!TextUtils.isEmpty(mTitle[i])) {
            holder.main_bm_tv.setText(mTitle[i]);
        } else {
            holder.main_bm_tv.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCounts() {
        // Taken from the icon array alone; titles are indexed with the same values.
        return mList.length;
    }

    public class MainCustomBottomMenuViewHolder extends  CustomBottomMenu.CustomBottomMenuViewHolder{
        private TextView main_bm_tv,main_bm_iv_num;
        private ImageView main_bm_iv;
        MainCustomBottomMenuViewHolder( @NonNull View itemView) {
            super(itemView);
             main_bm_tv=itemView.findViewById(R.id.main_bm_tv);
             main_bm_iv=itemView.findViewById(R.id.main_bm_iv);
             main_bm_iv_num=itemView.findViewById(R.id.main_bm_iv_message_num);
        }



        public TextView getMain_bm_iv_num() {
            return main_bm_iv_num;
        }

        /**
         * Only swaps the stored reference; the inflated layout is not changed.
         */
        public void setMain_bm_iv_num(TextView main_bm_iv_num) {
            this.main_bm_iv_num = main_bm_iv_num;
        }
    }
}
