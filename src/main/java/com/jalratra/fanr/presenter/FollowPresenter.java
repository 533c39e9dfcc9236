/*
 * Sends a follow or unfollow request for one user. follow delegates to doNetWork, which builds a
 * follow/fans map holding the stored token, the target user id and the type string, then posts it
 * through RetrofitManager. The outcome reaches the view from CommonObserver's callbacks, not as a
 * return value.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.FollowResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc:关注接口
 */

public class FollowPresenter implements FollowInterface.IFollowPresenter {

    private final Context mContext;
    private final FollowInterface.IFollowView mfollowView;

    public FollowPresenter(Context mContext, FollowInterface.IFollowView mBBSFollowView) {
        this.mContext = mContext;
        this.mfollowView = mBBSFollowView;
    }

    @Override
    public void follow(IRouterManager router, String userId, String type) {
        doNetWork(router, userId, type);
    }


    private void doNetWork(IRouterManager router, String userId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "follow");
        params.put("mod", "fans");
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        params.put("user_id", userId);
        // The type is sent verbatim. With user "42" and FollowInterface.FOLLOW the map carries
        // user_id=42 and type=1; with CANCEL_FOLLOW it carries type=2.
        params.put("type", type);
        // The observer is tagged with the context's class name, so a null context passed to the
        // constructor fails here.
        RetrofitManager.getInstance(router).follow(params, new CommonObserver<FollowResponse>(mContext.getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable throwable) {
                mfollowView.followError(throwable);
            }

            @Override
            protected void onSuccess(FollowResponse data) {
                mfollowView.followSuccessful(data);
            }
        });

    }
}
