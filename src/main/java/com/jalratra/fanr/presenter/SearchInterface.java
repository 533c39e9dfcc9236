/*
 * Contract for a search screen with two kinds of result. User search reports through
 * searchSuccessful and searchError with a SearchResponse, and content search reports through
 * searchContentSuccessful and searchContentError with a BBSListResponse.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.model.SearchResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface SearchInterface {

    interface ISearchPresenter {
        /**
         * searchType decides which pair of callbacks fires.
         */
        void search(IRouterManager routerManager, String keyword, String pageNo, String sortOrder, String bbsType, String searchType);
    }

    interface ISearchView {
        void searchSuccessful(SearchResponse response);
        void searchError(Throwable throwable);
        void searchContentSuccessful(BBSListResponse response);
        void searchContentError(Throwable throwable);
    }
}
