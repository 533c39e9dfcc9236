/*
 * Fetches the posts in the user's follow list. getFollowBBSListInfo builds a bbs/followList
 * request map with the stored login token and the paging values, then sends it through
 * RetrofitManager. The response or error goes to the view given at construction. Nothing is
 * returned, and the view's callbacks fire later from the CommonObserver.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc:关注列表中的帖子
 */
public class FollowBBSListPresenter implements FollowBBSListInterface.IFollowBBSListPresenter {

    private Context mContext;
    private FollowBBSListInterface.IFollowBBSListView mFollowBBSListView;

    public FollowBBSListPresenter(Context mContext, FollowBBSListInterface.IFollowBBSListView mFollowBBSListView) {
        this.mContext = mContext;
        this.mFollowBBSListView = mFollowBBSListView;
    }

    @Override
    public void getFollowBBSListInfo(IRouterManager router, String pn, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "bbs");
        params.put("mod", "followList");
        // The token is read from UserPreferences on every call, so a change of stored token
        // between requests changes the key sent on the next one.
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        params.put("page", page);
        params.put("pn", pn);
        // The observer tag is the context's simple class name, so mContext must be non-null or
        // this line throws.
        RetrofitManager.getInstance(router).getFollowBBSList(params, new CommonObserver<BBSListResponse>(mContext.getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable throwable) {
                mFollowBBSListView.getFollowBBSListError(throwable);
            }

            @Override
            protected void onSuccess(BBSListResponse data) {
                mFollowBBSListView.getFollowBBSListSuccessful(data);
            }
        });
    }
}
