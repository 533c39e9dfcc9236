/*
 * Declares the order-detail contract: the presenter fetches one order by its order_id through a
 * router, and the view receives an OrderDetailResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.OrderDetailResponse;
import com.jalratra.core.module.common.IRouterManager;

/**
 * @desc:订单详情
 */
public interface OrderDetailInterface {

    interface IOrderDetailPresenter {
        void getOrderDetail(IRouterManager router, String order_id);
    }

    interface IOrderDetailView {
        void getOrderDetailSuccessful(OrderDetailResponse data);
        void getOrderDetailError(Throwable throwable);
    }


}
