/*
 * Fetches a page of favorited posts with a bbs/favorite_list request. The request combines the
 * caller's paging values and key with the user id stored in preferences. The BBSListResponse or
 * error is forwarded to the view callbacks.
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

public class FavoriteListPresenter implements FavoriteListInterface.IFavoriteListPresenter {
    private FavoriteListInterface.IFavoriteListView iFavoriteListView;
    private Context mContext;

    public FavoriteListPresenter(Context context, FavoriteListInterface.IFavoriteListView iFavoriteListView) {
        this.iFavoriteListView = iFavoriteListView;
        this.mContext = context;
    }


    @Override
    public void getFavoriteListInfo(IRouterManager iRouterManager, String pn, String page, String key) {
        Map<String,String> map=new HashMap<>();
        map.put("pn",pn);
        map.put("page",page);
        map.put("key",key);
        map.put("app","bbs");
        map.put("mod","favorite_list");
        // user_id is always read from preferences, so the caller cannot ask for another user's
        // favorites through this method.
        map.put("user_id", UserPreferences.getInstance(Utils.getContext()).getUserID());
        RetrofitManager.getInstance(iRouterManager)
                .getFavoriteList(map,new CommonObserver<BBSListResponse>(getClass().getSimpleName()) {
                    @Override
                    protected void onSpecialError(Throwable paramThrowable) {
                        iFavoriteListView.getFavoriteListError(paramThrowable);
                    }

                    @Override
                    protected void onSuccess(BBSListResponse response) {
                        iFavoriteListView.getFavoriteListSuccessful(response);
                    }
                });
    }
}
