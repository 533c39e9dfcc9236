/*
 * Contract for publishing a post. The presenter takes the text, type, location fields, topic, a
 * list of strings and a list of tag records. The view receives a PublishResponse or the Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.PublishRequest;
import com.jalratra.core.data.model.PublishResponse;
import com.jalratra.core.module.common.IRouterManager;

import java.util.List;

public interface PublishInterface {

    interface IPublishPresenter {
        void publish(IRouterManager routerManager, String info, String type, String x, String y, String address
                , String topicId, List<String> infoArr, List<PublishRequest.TagInfo> tagArr);
    }

    interface IPublishView {
        void publishSuccessful(PublishResponse response);
        void publishError(Throwable throwable);
    }
}
