/*
 * Declares the contract for loading replies under one comment: post id, parent comment id and an
 * int page number in; the reply response or the error out.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.CommentsOfCommentResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface CommentsOfCommentInterface {
    interface ICommentsOfCommentPresenter{
        void getCommentsOfComment(IRouterManager iRouterManager, String bbs_id, String pid, int pn);
    }

    interface ICommentsOfCommentView{
        void getCommentsOfCommentSuccessful(CommentsOfCommentResponse userFollowResponse);
        void getCommentsOfCommentError(Throwable paramThrowable);
    }
}
