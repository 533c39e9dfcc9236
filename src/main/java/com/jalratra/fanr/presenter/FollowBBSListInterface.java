/*
 * Declares the contract for fetching the followed-post list: the presenter takes a router and two
 * paging strings, and the view receives a BBSListResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface FollowBBSListInterface {

    interface IFollowBBSListPresenter {
        void getFollowBBSListInfo(IRouterManager router, String pn, String count);
    }

    interface IFollowBBSListView {
        void getFollowBBSListSuccessful(BBSListResponse data);

        void getFollowBBSListError(Throwable throwable);
    }

}
