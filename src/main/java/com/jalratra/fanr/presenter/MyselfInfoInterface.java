/*
 * Declares how the personal-center counts are requested with only a router and delivered to a view
 * as a MyInfoResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.MyInfoResponse;
import com.jalratra.core.module.common.IRouterManager;

/**
 * @desc:个人中心数量
 */
public interface MyselfInfoInterface {


    interface IMyselfInfoPresenter {
        void getMyselfInfo(IRouterManager router);
    }

    interface IMyselfInfoView {
        void getMyselfInfoSuccessful(MyInfoResponse data);

        void getMyselfInfoError(Throwable throwable);
    }
}
