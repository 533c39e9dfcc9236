/*
 * Declares how the latest topics for the home screen are requested with only a router and
 * delivered to a view as a LastTopicResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.LastTopicResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface HomeLastTopicInterface {


    interface IHomeLastTopicInterfacePresenter {
        void getHomeLastTopic(IRouterManager router);
    }

    interface IHomeLastTopInterfaceView {
        void getHomeLastTopicSuccessful(LastTopicResponse data);
        void getHomeLastTopicError(Throwable throwable);
    }
}
