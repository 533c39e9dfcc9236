/*
 * Declares the contract for loading a post's comments page by page, with the view receiving the
 * comments response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface CommentsInterface {
    interface ICommentsPresenter{
        void getCommentsInfo(IRouterManager iRouterManager, String pn, String limit, String bbs_id);
    }

    interface ICommentsView{
        void getCommentsSuccessful(CommentsResponse commentsResponse);
        void getCommentsError(Throwable paramThrowable);
    }
}
