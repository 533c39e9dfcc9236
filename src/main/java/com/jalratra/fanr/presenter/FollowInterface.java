/*
 * Defines the follow and unfollow contract: FOLLOW and CANCEL_FOLLOW are the type values a caller
 * passes to follow, and the view gets the response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.FollowResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface FollowInterface {

    String FOLLOW = "1";
    String CANCEL_FOLLOW = "2";

    interface IFollowPresenter {
        void follow(IRouterManager router, String userId, String type);
    }

    interface IFollowView {
        void followSuccessful(FollowResponse data);

        void followError(Throwable throwable);
    }

}
