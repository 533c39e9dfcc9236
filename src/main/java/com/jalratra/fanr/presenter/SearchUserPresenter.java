/*
 * Runs a user keyword lookup. searchUser sends a fixed route and the keyword through
 * RetrofitManager. Results come back as SearchKeyWordResponse through the keyword view from
 * SearchKeyWordInterface, not through ISearchUserView.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.SearchKeyWordResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

import java.util.HashMap;
import java.util.Map;

public class SearchUserPresenter implements SearchUserInterface.ISearchUserPresenter {
    private Context mContext;
    /**
     * Any ISearchKeyWordView can receive these results. A screen that passes itself to both this
     * presenter and SearchKeyWordPresenter gets both kinds of result through the same two
     * callbacks.
     */
    private SearchKeyWordInterface.ISearchKeyWordView mSearchKeyWordView;

    public SearchUserPresenter(Context context, SearchKeyWordInterface.ISearchKeyWordView searchKeyWordView){
        mContext = context;
        mSearchKeyWordView = searchKeyWordView;
    }

    @Override
    public void searchUser(IRouterManager routerManager, String keyword) {
        // As in the keyword lookup, no token is sent. mod getUserSearch is the only value in the
        // map that differs.
        Map<String, String> map = new HashMap<>();
        map.put("app", "index");
        map.put("mod", "getUserSearch");
        map.put("keyword", keyword);
        // The CommonObserver tag is this presenter's simple class name.
        RetrofitManager.getInstance(routerManager).searchKeyWordUser(map, new CommonObserver<SearchKeyWordResponse>(this.getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable e) {
                mSearchKeyWordView.searchKeyWordError(e);
            }

            @Override
            protected void onSuccess(SearchKeyWordResponse response) {
                mSearchKeyWordView.searchKeyWordSuccessful(response);
            }
        });

    }
}
