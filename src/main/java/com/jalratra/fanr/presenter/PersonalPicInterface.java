/*
 * Contract for loading a user's pictures: the presenter takes a user id, and the view receives
 * either a PersonalPicResponse or the Throwable that ended the call.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.PersonalPicResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface PersonalPicInterface {

    interface IPersonalPicPresenter {
        void getPersonalPic(IRouterManager routerManager, String userId);
    }

    interface IPersonalPicView {
        void getPersonalPicSuccessful(PersonalPicResponse response);
        void getPersonalPicError(Throwable throwable);
    }
}
