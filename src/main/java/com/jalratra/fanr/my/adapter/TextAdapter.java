/*
 * Shows a list of ChooseItem titles in a RecyclerView, one inflated row per item, with one click
 * listener shared by all rows. The adapter owns its backing list; remove, clear and addAll change
 * it without notifying the RecyclerView, so callers must trigger a refresh themselves. Each bound
 * row carries its item as a view tag so the shared listener can tell which item was clicked.
 */
package com.jalratra.fanr.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.jalratra.fanr.R;
import com.jalratra.fanr.my.model.ChooseItem;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.VH> {
    

    private OnClickListener itemListener;

    /**
     * Must be called before rows are created: each VH copies the listener into its item view at
     * construction, so a later call leaves existing rows with the old listener.
     */
    public void setItemListener(OnClickListener itemListener) {
        this.itemListener = itemListener;
    }

    Context context;

    public void remove(int i) {
        data.remove(i);
    }

    public void clear() {
        data.clear();
    }

    public void addAll(List<ChooseItem> datas) {
        data.addAll(datas);
    }

    private List<ChooseItem> data;

    public TextAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    class VH extends ViewHolder {

        TextView textView;

        public VH(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(itemListener);
        }

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(R.layout.my_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ChooseItem item = data.get(position);
        holder.textView.setText(item.title);
        // The shared click listener reads the item back with getTag under this same key; rebinding
        // on scroll replaces the tag, so it matches the shown item.
        holder.itemView.setTag(R.mipmap.ic_launcher, item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
