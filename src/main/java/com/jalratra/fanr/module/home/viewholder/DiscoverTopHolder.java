/*
 * Holds two views of a topic row, topicBase under subject_talk and the TextView tvTopic, both
 * found once in the constructor.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class DiscoverTopHolder extends RecyclerView.ViewHolder {
    private View topicBase;
    /**
     * Final, unlike topicBase, but neither field has a setter, so both getters return the
     * constructor's references.
     */
    private final TextView tvTopic;


    public DiscoverTopHolder(@NonNull View itemView) {
        super(itemView);

        topicBase = itemView.findViewById(R.id.subject_talk);
        tvTopic = (TextView) itemView.findViewById(R.id.tv_topic);

    }

    public View getTopicBase() {
        return topicBase;
    }

    public TextView getTvTopic() {
        return tvTopic;
    }
}
