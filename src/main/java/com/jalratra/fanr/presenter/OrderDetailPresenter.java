/*
 * Fetches one order's detail for a view. getOrderDetail wraps the id in an OrderDetailRequest and
 * hands it to the shared RetrofitManager. The anonymous CommonObserver then forwards the outcome
 * to the view given at construction, either the typed response or the Throwable.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.OrderDetailRequest;
import com.jalratra.core.data.model.OrderDetailResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

public class OrderDetailPresenter implements OrderDetailInterface.IOrderDetailPresenter {

    /**
     * Its simple class name becomes the tag string passed to each CommonObserver this presenter
     * creates.
     */
    private Context mContext;
    private OrderDetailInterface.IOrderDetailView mOrderDetailView;

    public OrderDetailPresenter(Context context, OrderDetailInterface.IOrderDetailView orderDetailView) {
        mContext = context;
        mOrderDetailView = orderDetailView;
    }

    @Override
    public void getOrderDetail(IRouterManager routerManager, String id) {
        OrderDetailRequest request = new OrderDetailRequest();
        request.setId(id);
        RetrofitManager.getInstance().getOrderDetail(request, new CommonObserver<OrderDetailResponse>(mContext.getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable e) {
                // A failure routed to onSpecialError reaches the view as getOrderDetailError with
                // the same Throwable.
                mOrderDetailView.getOrderDetailError(e);
            }

            @Override
            protected void onSuccess(OrderDetailResponse response) {
                // The response object is handed to the view as received.
                mOrderDetailView.getOrderDetailSuccessful(response);
            }
        });
    }
}
