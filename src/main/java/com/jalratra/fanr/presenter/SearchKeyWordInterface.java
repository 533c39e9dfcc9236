/*
 * Contract for a keyword lookup: the presenter sends one keyword, and the view receives a
 * SearchKeyWordResponse or the Throwable that ended the call.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.SearchKeyWordResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface SearchKeyWordInterface {
    interface ISearchKeyWordPresenter {
        void search(IRouterManager routerManager, String keyword);
    }

    interface ISearchKeyWordView {
        void searchKeyWordSuccessful(SearchKeyWordResponse response);
        void searchKeyWordError(Throwable throwable);
    }
}
