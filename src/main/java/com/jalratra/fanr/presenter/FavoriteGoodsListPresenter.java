/*
 * Fetches a page of favorited goods with a userfollow/favorites_list request. The caller supplies
 * the key and the paging values, and the response is forwarded to the goods-list view callbacks.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.FavoriteGoodsListResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

import java.util.HashMap;
import java.util.Map;

public class FavoriteGoodsListPresenter implements FavoriteListInterface.IFavoriteGoodsListPresenter {
    private Context context;
    private FavoriteListInterface.IFavoriteGoodsListView iFavoriteGoodsListView;

    public FavoriteGoodsListPresenter(Context context, FavoriteListInterface.IFavoriteGoodsListView iFavoriteGoodsListView) {
        this.context = context;
        this.iFavoriteGoodsListView = iFavoriteGoodsListView;
    }

    @Override
    public void getFavoriteGoodsListInfo(IRouterManager iRouterManager, String pn, String page, String key) {
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("pn", pn);
        map.put("page", page);
        map.put("app", "userfollow");
        map.put("mod", "favorites_list");
        RetrofitManager.getInstance(iRouterManager)
                .getFavoriteGoodsList(map, new CommonObserver<FavoriteGoodsListResponse>(getClass().getSimpleName()) {
                    @Override
                    protected void onSpecialError(Throwable throwable) {
                        iFavoriteGoodsListView.getFavoriteGoodsListError(throwable);
                    }

                    @Override
                    protected void onSuccess(FavoriteGoodsListResponse favoriteGoodsListResponse) {
                        iFavoriteGoodsListView.getFavoriteGoodsListSuccessful(favoriteGoodsListResponse);
                    }
                });
    }
}
