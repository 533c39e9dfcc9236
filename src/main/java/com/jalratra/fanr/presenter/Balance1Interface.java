/*
 * Declares the contract for fetching the balance: the presenter needs only a router manager, and
 * the view gets the balance response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.MyBalance1Response;
import com.jalratra.core.module.common.IRouterManager;

public interface Balance1Interface {
    interface IBalance1Presenter{
        void getBalance1(IRouterManager iRouterManager);
    }
    interface IBalance1View{
        void getBalance1Successful(MyBalance1Response myBalance1Response);
        void getBalance1Error(Throwable paramThrowable);
    }
}
