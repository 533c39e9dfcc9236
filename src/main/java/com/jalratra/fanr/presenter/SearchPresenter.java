/*
 * Runs one of two searches. search checks searchType, then calls RetrofitManager's user search or
 * content search with the keyword and page. The anonymous CommonObserver for that branch reports
 * to the matching pair of view callbacks.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.model.SearchResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

public class SearchPresenter implements SearchInterface.ISearchPresenter {

    /**
     * Its simple class name tags the observers in both branches.
     */
    private Context mContext;
    private SearchInterface.ISearchView mSearchView;

    public SearchPresenter(Context context, SearchInterface.ISearchView searchView) {
        mContext = context;
        mSearchView = searchView;
    }

    @Override
    public void search(IRouterManager routerManager, String keyword, String pageNo, String sortOrder, String bbsType, String searchType) {
        // searchType must be non-null because equals is called on it. "1" selects user search,
        // which also sends sortOrder. Every other value selects content search, which sends
        // bbsType instead, so each call uses only one of those two arguments.
        if (searchType.equals("1")){
            // 用户关键字搜索
            RetrofitManager.getInstance(routerManager).searchUser(keyword, pageNo, sortOrder, new CommonObserver<SearchResponse>(mContext.getClass().getSimpleName()) {
                @Override
                protected void onSpecialError(Throwable e) {
                    // The stack trace is printed before the view is told, and the same is done in
                    // both branches.
                    e.printStackTrace();
                    mSearchView.searchError(e);
                }

                @Override
                protected void onSuccess(SearchResponse response) {
                    mSearchView.searchSuccessful(response);
                }
            });
        } else {
            // 内容关键字搜索
            RetrofitManager.getInstance(routerManager).searchContent(keyword, pageNo, bbsType, new CommonObserver<BBSListResponse>(mContext.getClass().getSimpleName()) {
                @Override
                protected void onSpecialError(Throwable e) {
                    e.printStackTrace();
                    mSearchView.searchContentError(e);
                }

                @Override
                protected void onSuccess(BBSListResponse response) {
                    mSearchView.searchContentSuccessful(response);
                }
            });
        }
    }
}
