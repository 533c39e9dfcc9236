/*
 * Declares the home-topic contract: a presenter method that needs only a router, and view
 * callbacks for a HomeTopicResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.HomeTopicResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface HomeTopicInterface {

    interface IHomeTopicInterfacePresenter {
        void getHomeTopic(IRouterManager router);
    }

    interface IHomeTopInterfaceView {
        void getHomeTopicSuccessful(HomeTopicResponse data);
        void getHomeTopicError(Throwable throwable);
    }

}
