/*
 * Declares the contract for loading one post: the presenter takes the post id and an optional
 * session key, and the view gets the detail response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.BBSDetailResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface BBSDetailInterface {
    interface IBBSDetailPresenter{
        void getBBSDetailInfo(IRouterManager iRouterManager, String mBBSId, String SessionId);
    }
    interface IBBSDetailView{
        void getBBSDetailSuccessful(BBSDetailResponse bbsDetailResponse);
        void getBBSDetailError(Throwable paramThrowable);
    }
}
