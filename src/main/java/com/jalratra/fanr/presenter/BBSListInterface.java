/*
 * Declares the contract for post lists: one call for the general list and one for a user's list.
 * Both report to the same view pair, which gets a list response or an error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface BBSListInterface {
    interface IBBSListPresenter{
        void getBBSListInfo(IRouterManager iRouterManager, String pn, String limit, String uid, String bbs_id);

        void getUserBBSListInfo(IRouterManager iRouterManager, String pn, String page, String key, String bbs_id);
    }
    interface IBBSListView{
        void getBBSListSuccessful(BBSListResponse bbsListResponse);
        void getBBSListError(Throwable paramThrowable);
    }
}
