/*
 * Fetches the user's collection counts. getMyCollectionNum builds a usercenter/collection map with
 * the token stored in UserPreferences, sends it through RetrofitManager's getCollectionNum, and
 * forwards the result or error to the view passed at construction. No value is returned, and the
 * view hears back through the CommonObserver callbacks.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.MyCollectionNumResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc:获取收藏的数量P
 */
public class MyCollectionNumPresenter implements MyCollectionNumInterface.IMyCollectionNumPresenter {

    private Context mContext;
    private MyCollectionNumInterface.IMyCollectionNumView mMyCollectionNumView;

    /**
     * The view argument is stored as mMyCollectionNumView. It must be non-null by the time a
     * request completes, because both callbacks call it directly.
     */
    public MyCollectionNumPresenter(Context mContext, MyCollectionNumInterface.IMyCollectionNumView mMarkGoodsView) {
        this.mContext = mContext;
        this.mMyCollectionNumView = mMarkGoodsView;
    }

    @Override
    public void getMyCollectionNum(IRouterManager router) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "usercenter");
        params.put("mod", "collection");
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        RetrofitManager.getInstance(router).getCollectionNum(params, new CommonObserver<MyCollectionNumResponse>(getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable throwable) {
                mMyCollectionNumView.getMyCollectionNumError(throwable);
            }

            @Override
            protected void onSuccess(MyCollectionNumResponse data) {
                mMyCollectionNumView.getMyCollectionNumSuccessful(data);
            }
        });
    }
}
