/*
 * Requests the user's state counts. getMyStateCount sends a new NullRequest through
 * RetrofitManager's getStateCount and hands the response or error to the stored view. Unlike the
 * map-based presenters, it adds no token, app or mod fields itself.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.MyStateCountResponse;
import com.jalratra.core.data.model.NullRequest;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

public class MyStateCountPresenter implements MyStateCountInterface.IMyStateCountPresenter {

    private  MyStateCountInterface.IMyStateCountView mMyStateCountView;

    private  Context mContext;

    public MyStateCountPresenter(Context context, MyStateCountInterface.IMyStateCountView myStateCountView) {
        mMyStateCountView = myStateCountView;
        this.mContext = context;
    }

    /**
     * This constructor leaves mContext null. That works because getMyStateCount tags its observer
     * with the presenter's own class name and never reads mContext.
     */
    public MyStateCountPresenter(MyStateCountInterface.IMyStateCountView myStateCountView) {
        mMyStateCountView = myStateCountView;
    }

    @Override
    public void getMyStateCount(IRouterManager router) {

        RetrofitManager.getInstance(router).getStateCount(new NullRequest(), new CommonObserver<MyStateCountResponse>(getClass().getSimpleName()) {

            @Override
            protected void onSpecialError(Throwable throwable) {
                mMyStateCountView.getMyStateCountError(throwable);
            }

            @Override
            protected void onSuccess(MyStateCountResponse data) {
                mMyStateCountView.getMyStateCountSuccessful(data);
            }
        });
    }
}
