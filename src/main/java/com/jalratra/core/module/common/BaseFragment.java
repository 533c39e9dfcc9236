/*
 * Base fragment that builds its view once, returns the same view whenever the fragment's view is
 * recreated, and debounces clicks. onCreate calls initInterface. onCreateView calls initBaseView
 * only while mView is null and records whether the view is new. onActivityCreated calls
 * initDataOrView only for a new view, so data setup runs once per built view. Clicks pass through
 * a one-second filter into onNoDoubleClick.
 */
package com.jalratra.core.module.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalratra.core.utils.TimeUtils;

/**
 * <p>
 * 描述： 基于Fragment的基类，其他Fragment继承于此Fragment而不是Fragment<br/>
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private   boolean isNewView = true;
    protected View    mView;
    protected Context mContext;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInterface();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the same View keeps its state when the fragment's view is destroyed and
        // recreated, for example on return from the back stack.
        if(mView == null) {
            mView = initBaseView();
            isNewView = true;
        }else{
            isNewView = false;
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(isNewView) {
            initDataOrView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from getActivity() rather than the context argument, and null until the fragment
        // is attached.
        mContext = getActivity();
    }

    /**
     * 初始化接口其他需要的内容
     */
    protected abstract void initInterface();

    /**
     * 初始化基础视图
     */
    protected abstract View initBaseView();

    /**
     * 初始化数据
     */
    protected abstract void initDataOrView();

    /**
     * 上次处理点击事件的时间，用于防止重复点击
     */
    private long lastClickTime = 0;

    /**
     * 处理单击事件，一秒内的重复点击被忽略
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        long nowTimeMills = TimeUtils.getNowTimeMills();
        if ((nowTimeMills - lastClickTime) > 1000L) {
            lastClickTime = nowTimeMills;
            onNoDoubleClick(view);
        }
    }

    /**
     * 重写此方法 在该方法中处理单次点击事件
     *
     * @param v
     */
    protected void onNoDoubleClick(View v) {

    }

}
