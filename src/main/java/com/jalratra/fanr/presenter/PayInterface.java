/*
 * Contract between a payment screen and its presenter: pay starts a payment, and the view hears
 * back through two success/error pairs, one carrying PayResponse and one carrying ALiPayResponse.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.ALiPayResponse;
import com.jalratra.core.data.model.PayResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface PayInterface {

    interface IPayPresenter {
        void pay(IRouterManager routerManager, String id, String payType, String paySn);
    }

    interface IPayView {
        void paySuccessful(PayResponse response);
        void payError(Throwable throwable);
        void aliPaySuccessful(ALiPayResponse response);
        void aliPayError(Throwable throwable);
    }
}
