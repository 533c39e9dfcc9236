/*
 * Sends a bbs/favorite_bbs request for a post, carrying the post id, the type string and the
 * stored token. The favorite response or error is passed straight to the view.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.FavoriteResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FavoritePresenter implements FavoriteInterface.IFavoritePresenter {
    private FavoriteInterface.IFavoriteView mFavoriteView;
    private Context mContext;

    public FavoritePresenter(Context context, FavoriteInterface.IFavoriteView iFavoriteView) {
        mFavoriteView = iFavoriteView;
        mContext = context;
    }

    @Override
    public void favorite(IRouterManager iRouterManager, String bbs_id, String type) {
        Map<String, String> favoriteMap = new HashMap<>();
        favoriteMap.put("app", "bbs");
        favoriteMap.put("mod", "favorite_bbs");
        favoriteMap.put("bbs_id", bbs_id);
        // String.valueOf chooses its Object overload for a String argument. A null type is
        // therefore sent as the text "null", not left out.
        favoriteMap.put("type", String.valueOf(type));
        // The token is read from preferences on each call, so no login state is cached in this
        // presenter.
        favoriteMap.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        RetrofitManager
                .getInstance(iRouterManager)
                .favorite(favoriteMap, new CommonObserver<FavoriteResponse>(this.getClass().getSimpleName()) {
                    @Override
                    protected void onSpecialError(Throwable paramThrowable) {
                        mFavoriteView.favoriteError(paramThrowable);
                    }

                    @Override
                    protected void onSuccess(FavoriteResponse favoriteResponse) {
                        mFavoriteView.favoriteSuccessful(favoriteResponse);
                    }

                });
    }

}
