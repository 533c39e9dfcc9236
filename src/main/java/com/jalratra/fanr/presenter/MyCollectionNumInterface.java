/*
 * Declares how the count of the user's saved collections is fetched with only a router and handed
 * to a view as a MyCollectionNumResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.MyCollectionNumResponse;
import com.jalratra.core.module.common.IRouterManager;

/**
 * @desc:获取收藏的数量
 */
public interface MyCollectionNumInterface {

    interface IMyCollectionNumPresenter{
        void getMyCollectionNum(IRouterManager router);
    }

    interface IMyCollectionNumView{
        void getMyCollectionNumSuccessful(MyCollectionNumResponse data);
        void getMyCollectionNumError(Throwable throwable);
    }
}
