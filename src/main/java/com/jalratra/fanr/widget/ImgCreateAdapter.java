/*
 * Base for turning a layout into an image: the constructor inflates the subclass layout without a
 * parent and calls renderView with the data right away, so subclass fields set in their own
 * constructors are not yet assigned at that point. removeThis detaches the view and drops the
 * references.
 */
package com.jalratra.fanr.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用布局生成图片（海报）：构造时加载 getLayoutId() 的布局并交给 renderView 填入 data，
 * 用完后 removeThis 把视图从父布局移除并释放引用。
 */
public abstract class ImgCreateAdapter<T> {

    protected Context mContext;
    protected T mData;
    protected View mView;

    public ImgCreateAdapter(Context context, T data) {
        mContext = context;
        mData = data;
        mView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        renderView(context, mView, data);
    }

    protected abstract int getLayoutId();

    protected abstract void renderView(Context cxt, View view, T data);

    public void removeThis() {
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
        mData = null;
    }
}
