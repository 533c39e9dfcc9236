/*
 * Shows recommended topics as a list of titles, one TextView per row, on top of EnhancedAdapter.
 * addAll replaces the current items and refreshes.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalratra.fanr.R;
import com.jalratra.fanr.model.TopicRecommendModel;

import java.util.List;

/**
 * 推荐话题列表适配器
 *
 */
public class TopicRecommendAdapter extends EnhancedAdapter<TopicRecommendModel> {

    public TopicRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public void addAll(List<TopicRecommendModel> lists) {
        // Clears before adding, so each call replaces the shown topics instead of appending.
        if (dataList != null) dataList.clear();
        dataList.addAll(lists);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView topicView;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup container) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discover_topic, null);
        ViewHolder holder = new ViewHolder();
        holder.topicView = (TextView) convertView.findViewById(R.id.topicView);
        // The holder is stored as the tag so bindView can set the title without another lookup.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void bindView(View view, Context context, int position) {
        ViewHolder holder = (ViewHolder)view.getTag();
        TopicRecommendModel item = getItem(position);
        holder.topicView.setText(item.getTitle());
    }
}
