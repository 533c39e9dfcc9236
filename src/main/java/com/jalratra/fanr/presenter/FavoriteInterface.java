/*
 * Declares the contract for favoriting a post: the presenter takes a post id and a type string,
 * and the view gets the favorite response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.FavoriteResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface FavoriteInterface {
    interface IFavoritePresenter{
        void favorite(IRouterManager iRouterManager, String bbs_id, String type);
    }

    interface IFavoriteView{
        void favoriteSuccessful(FavoriteResponse favoriteResponse);
        void favoriteError(Throwable paramThrowable);
    }
}
