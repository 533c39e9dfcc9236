/*
 * Declares the new-topic contract: a presenter method taking only a router, and view callbacks for
 * a LastTopicResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.LastTopicResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface NewTopicInterface {


    interface NewTopicPresenter {
        void getNewTopic(IRouterManager router);
    }

    interface NewTopicView {
        void getNewTopicSuccessful(LastTopicResponse data);
        void getNewTopicError(Throwable throwable);
    }
}
