/*
 * Requests one page of the favorite-stores list. getFavoriteStoresListInfo puts the caller's key,
 * pn and page values into a string map with the vendorfollow app and flist module, then sends it
 * through the router's RetrofitManager. The response or error goes to the view passed at
 * construction. The method returns before the request finishes, and the view hears back only
 * through the CommonObserver callbacks.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.FavoriteStoresListResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

import java.util.HashMap;
import java.util.Map;

public class FavoriteStoresPresenter implements FavoriteListInterface.IFavoriteStoresListPresenter {

    private Context context;
    private FavoriteListInterface.IFavoriteStoresListView iFavoriteStoresListView;


    public FavoriteStoresPresenter(Context context, FavoriteListInterface.IFavoriteStoresListView iFavoriteStoresListView) {
        this.context = context;
        this.iFavoriteStoresListView = iFavoriteStoresListView;
    }

    @Override
    public void getFavoriteStoresListInfo(IRouterManager router, String pn, String page, String key) {
        // Unlike the other presenters here, the token comes in as the caller-supplied key argument
        // and is not read from UserPreferences, so the caller must pass the current one.
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("pn", pn);
        params.put("page", page);
        params.put("app", "vendorfollow");
        params.put("mod", "flist");
        RetrofitManager.getInstance(router).getFavoriteStoreList(params, new CommonObserver<FavoriteStoresListResponse>(getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable throwable) {
                iFavoriteStoresListView.getFavoriteStoresListError(throwable);
            }

            @Override
            protected void onSuccess(FavoriteStoresListResponse data) {
                iFavoriteStoresListView.getFavoriteStoresListSuccessful(data);
            }
        });

    }
}
