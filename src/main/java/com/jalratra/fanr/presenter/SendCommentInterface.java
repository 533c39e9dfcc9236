/*
 * Contract for sending a comment: the presenter takes a bbsId, a commentId and the content, and
 * the view receives a SendCommentResponse or the Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.SendCommentResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface SendCommentInterface {

    interface ISendCommentPresenter {
        void sendComment(IRouterManager routerManager, String bbsId, String commentId, String content);
    }

    interface ISendCommentView {
        void sendCommentSuccessful(SendCommentResponse response);
        void sendCommentError(Throwable throwable);
    }
}
