/*
 * Loads a person's profile. getInfo builds a usercenter/person_info request holding the target
 * user id and the stored token, sends it through RetrofitManager, and passes the response or error
 * to the view supplied at construction. Results arrive asynchronously through the observer
 * callbacks.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.InfoResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class InfoPresenter implements InfoInterface.IInfoPresenter {

    private Context mContext;
    private InfoInterface.IInfoView iInfoView;

    public InfoPresenter(Context mContext, InfoInterface.IInfoView iInfoView) {
        this.mContext = mContext;
        this.iInfoView = iInfoView;
    }

    @Override
    public void getInfo(IRouterManager router, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "usercenter");
        params.put("mod", "person_info");
        // userId selects whose profile is requested, and the key sent beside it is the token read
        // from UserPreferences at call time.
        params.put("user_id", userId);
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        // The observer is tagged with this presenter's class name, so the request never reads
        // mContext.
        RetrofitManager.getInstance(router).getInfo(params, new CommonObserver<InfoResponse>(getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable throwable) {
                iInfoView.getInfoError(throwable);
            }

            @Override
            protected void onSuccess(InfoResponse data) {
                iInfoView.getInfoSuccessful(data);
            }
        });

    }
}
