/*
 * Fetches the home-screen topic data. getHomeTopic puts the bbs app, the topic module and the
 * stored token into a map, calls RetrofitManager's getHomeTopic, and relays success or failure to
 * the view given at construction. The call returns at once, and the view is notified later through
 * the CommonObserver overrides.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.HomeTopicResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HomeTopicPresenter implements HomeTopicInterface.IHomeTopicInterfacePresenter {

    private Context mContext;
    private HomeTopicInterface.IHomeTopInterfaceView mHomeTopInterfaceView;

    public HomeTopicPresenter(Context mContext, HomeTopicInterface.IHomeTopInterfaceView mHomeTopInterfaceView) {
        this.mContext = mContext;
        this.mHomeTopInterfaceView = mHomeTopInterfaceView;
    }

    @Override
    public void getHomeTopic(IRouterManager router) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "bbs");
        params.put("mod", "topic");
        // The token is read at request time, so each call carries whatever token UserPreferences
        // holds at that moment.
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        RetrofitManager.getInstance(router).getHomeTopic(params, new CommonObserver<HomeTopicResponse>(getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable throwable) {
                mHomeTopInterfaceView.getHomeTopicError(throwable);
            }

            @Override
            protected void onSuccess(HomeTopicResponse data) {
                mHomeTopInterfaceView.getHomeTopicSuccessful(data);
            }
        });
    }
}
