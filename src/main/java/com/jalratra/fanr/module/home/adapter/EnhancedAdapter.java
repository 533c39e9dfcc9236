/*
 * Holds the rows in dataList and feeds them to a list view: addAll appends and refreshes, and
 * getView reuses a recycled view when one is passed in, calling newView only when it is null and
 * bindView on every call. Subclasses must therefore set every field of a reused view in bindView.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器基类：数据放在 dataList，子类用 newView 建视图、bindView 填数据，视图复用由这里处理。
 */
public abstract class EnhancedAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> dataList = new ArrayList<>();

    public EnhancedAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 追加数据
     */
    public void addAll(List<T> datas) {
        if (datas != null) {
            dataList.addAll(datas);
        }
        // Notifies even when datas is null, so a null call still redraws the list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? newView(mContext, position, parent) : convertView;
        bindView(view, mContext, position);
        return view;
    }

    protected abstract View newView(Context context, int position, ViewGroup parent);

    protected abstract void bindView(View view, Context context, int position);
}
