/*
 * Loads the counts shown in the personal center. getMyselfInfo builds a usercenter/person_num map
 * with the stored token, sends it through RetrofitManager's getMyInfo, and passes the response or
 * error to the view given at construction. The request is asynchronous, so results reach the view
 * only through the observer callbacks.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.MyInfoResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MyselfInfoPresenter implements MyselfInfoInterface.IMyselfInfoPresenter {

    private Context mContext;
    private MyselfInfoInterface.IMyselfInfoView mMyselfInfoView;

    public MyselfInfoPresenter(Context mContext,MyselfInfoInterface.IMyselfInfoView mMyStateCountView) {
        this.mContext = mContext;
        this.mMyselfInfoView = mMyStateCountView;
    }

    @Override
    public void getMyselfInfo(IRouterManager router) {
        Map<String, String> map = new HashMap<>();
        map.put("app", "usercenter");
        map.put("mod", "person_num");
        map.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        // Casting mContext to Object does not change what getClass returns, which is still the
        // context's runtime class. The tag is that class's simple name, and a null context throws
        // here.
        RetrofitManager.getInstance(router).getMyInfo(map,new CommonObserver<MyInfoResponse>(((Object)mContext).getClass().getSimpleName()){

            @Override
            protected void onSpecialError(Throwable throwable) {
                mMyselfInfoView.getMyselfInfoError(throwable);
            }

            @Override
            protected void onSuccess(MyInfoResponse data) {
                mMyselfInfoView.getMyselfInfoSuccessful(data);
            }
        });

    }
}
