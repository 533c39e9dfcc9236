/*
 * Declares the contract for loading one user's profile by user id, with view callbacks for an
 * InfoResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.InfoResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface InfoInterface {

    interface IInfoPresenter {
        void getInfo(IRouterManager router, String userId);
    }

    interface IInfoView {
        void getInfoSuccessful(InfoResponse data);
        void getInfoError(Throwable throwable);
    }

}
