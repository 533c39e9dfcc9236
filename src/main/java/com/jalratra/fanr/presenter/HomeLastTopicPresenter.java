/*
 * Requests the latest topics for the home screen. getHomeLastTopic builds a map naming the bbs
 * app, the last_topic module and the stored token, passes it to RetrofitManager's getNewTopic, and
 * hands the response or error to the view set in the constructor. The method only starts the
 * request, and results arrive later through the observer.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.LastTopicResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HomeLastTopicPresenter implements HomeLastTopicInterface.IHomeLastTopicInterfacePresenter {

    private Context mContext;
    private HomeLastTopicInterface.IHomeLastTopInterfaceView mHomeTopInterfaceView;

    public HomeLastTopicPresenter(Context mContext, HomeLastTopicInterface.IHomeLastTopInterfaceView mHomeTopInterfaceView) {
        this.mContext = mContext;
        this.mHomeTopInterfaceView = mHomeTopInterfaceView;
    }

    @Override
    public void getHomeLastTopic(IRouterManager router) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "bbs");
        params.put("mod", "last_topic");
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        // The observer tag is this presenter's own simple class name, HomeLastTopicPresenter, so
        // mContext is not read here.
        RetrofitManager.getInstance(router).getNewTopic(params, new CommonObserver<LastTopicResponse>(getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable throwable) {
                mHomeTopInterfaceView.getHomeLastTopicError(throwable);
            }

            @Override
            protected void onSuccess(LastTopicResponse data) {
                mHomeTopInterfaceView.getHomeLastTopicSuccessful(data);
            }
        });
    }
}
