/*
 * Runs a keyword lookup. search sends a form map with a fixed route and the keyword through
 * RetrofitManager, and the anonymous CommonObserver passes the response or the error to the view.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.SearchKeyWordResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

import java.util.HashMap;
import java.util.Map;

public class SearchKeyWordPresenter implements SearchKeyWordInterface.ISearchKeyWordPresenter {

    private Context mContext;
    private SearchKeyWordInterface.ISearchKeyWordView mSearchKeyWordView;

    public SearchKeyWordPresenter(Context context, SearchKeyWordInterface.ISearchKeyWordView searchKeyWordView){
        mContext = context;
        mSearchKeyWordView = searchKeyWordView;
    }

    @Override
    public void search(IRouterManager routerManager, String keyword) {
        // Unlike most requests in this package, no token is added; only app, mod and keyword are
        // sent. A null keyword goes into the map as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("app", "index");
        map.put("mod", "getBbsSearch");
        map.put("keyword", keyword);
        // The CommonObserver tag is this presenter's simple class name.
        RetrofitManager.getInstance(routerManager).searchKeyWord(map, new CommonObserver<SearchKeyWordResponse>(this.getClass().getSimpleName()) {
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
