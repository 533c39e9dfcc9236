/*
 * Declares the contract for deleting a comment: the presenter takes a router manager and an id,
 * and the view gets the delete response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.CommentsDeleteResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface CommentsDeleteInterface {
    interface ICommentsDeletePresenter{
        void deleteComments(IRouterManager iRouterManager, String bbs_id);
    }

    interface ICommentsDeleteView{
        void deleteCommentsSuccessful(CommentsDeleteResponse commentsResponse);
        void deleteCommentsError(Throwable paramThrowable);
    }
}
