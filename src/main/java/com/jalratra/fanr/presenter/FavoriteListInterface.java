/*
 * Declares three presenter/view pairs for favorites lists: posts, goods and stores. Each presenter
 * method takes a router manager and three strings. Each view has a success method with its own
 * response type and an error method taking a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.model.FavoriteGoodsListResponse;
import com.jalratra.core.data.model.FavoriteStoresListResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface FavoriteListInterface {
    interface IFavoriteListPresenter {
        void getFavoriteListInfo(IRouterManager iRouterManager, String type, String pn, String page);
    }

    /**
     * Favorited posts come back as BBSListResponse, the same response type the post list view
     * receives.
     */
    interface IFavoriteListView {
        void getFavoriteListSuccessful(BBSListResponse userListResponse);
        void getFavoriteListError(Throwable paramThrowable);
    }

    interface IFavoriteGoodsListPresenter {
        void getFavoriteGoodsListInfo(IRouterManager iRouterManager, String type, String pn, String page);
    }

    /**
     * Goods lists use their own FavoriteGoodsListResponse type rather than the post list type.
     */
    interface IFavoriteGoodsListView {
        void getFavoriteGoodsListSuccessful(FavoriteGoodsListResponse userListResponse);
        void getFavoriteGoodsListError(Throwable paramThrowable);
    }

    interface IFavoriteStoresListPresenter {
        void getFavoriteStoresListInfo(IRouterManager iRouterManager, String type, String pn, String page);
    }

    /**
     * The stores list likewise has its own FavoriteStoresListResponse.
     */
    interface IFavoriteStoresListView {
        void getFavoriteStoresListSuccessful(FavoriteStoresListResponse fsListResponse);
        void getFavoriteStoresListError(Throwable paramThrowable);
    }
}
