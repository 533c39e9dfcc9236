/*
 * Fills a list of topics from EnhancedAdapter, showing each topic's image with a loading
 * placeholder and its title. addAll replaces the current items instead of appending to them.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.model.TopicModel;
import com.jalratra.fanr.widget.RoundImageView;

import java.util.List;

/**
 * 主题列表适配器
 *
 */
public class TopicAdapter extends EnhancedAdapter<TopicModel> {

    /**
     * Context passed to the image loader in bindView; newView inflates with the inherited
     * mContext.
     */
    public Context mcontext;
    public TopicAdapter(Context context) {
        super(context);
        mcontext= context;
    }

    @Override
    public void addAll(List<TopicModel> lists) {
        // Clearing first makes this a replace rather than an append, followed by a full refresh.
        if (dataList != null) dataList.clear();
        dataList.addAll(lists);
        notifyDataSetChanged();
    }

    class ViewHolder {
        RoundImageView imageView;
        TextView nameView;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup container) {
        // Inflated with no parent, so the root takes no layout params from the list.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic, null);
        ViewHolder holder = new ViewHolder();
        holder.imageView = (RoundImageView)convertView.findViewById(R.id.icon);
        holder.nameView = (TextView) convertView.findViewById(R.id.title);
        // The holder is kept as the view's tag so bindView can reuse the looked-up views.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void bindView(View view, Context context, int position) {
        ViewHolder holder = (ViewHolder)view.getTag();
        TopicModel model = getItem(position);
        // The placeholder drawable shows until the topic image arrives.
        GlideUtils.loadPlaceHolder(mcontext, holder.imageView,model.getImg(), R.drawable.base_view_loading);
        holder.nameView.setText(model.getTitle());
    }
}
