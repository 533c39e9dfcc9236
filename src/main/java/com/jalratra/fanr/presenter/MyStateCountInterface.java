/*
 * Groups three presenter and view contracts for counter-style data: personal state counts, a paged
 * shopping-cart list, and unread counts. Each presenter method takes an IRouterManager. Each view
 * has one success callback typed to its response and one Throwable error callback.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.MyStateCountResponse;
import com.jalratra.core.data.model.ShoppingCarListResponse;
import com.jalratra.core.data.model.UnReadCountResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface MyStateCountInterface {

    interface IMyStateCountPresenter {
        void getMyStateCount(IRouterManager router);
    }

    interface IMyStateCountView {
        void getMyStateCountSuccessful(MyStateCountResponse data);

        void getMyStateCountError(Throwable throwable);
    }

    interface IShoppingCarCountPresenter{
        /**
         * pn and page are passed as strings, matching the paging arguments of the other list
         * presenters here.
         */
        void getShoppingCarCount(IRouterManager router, String pn, String page);
    }

    interface IShoppingCarCountView{
        void getShoppingCarCountSuccessful(ShoppingCarListResponse response);
        void getShoppingCarCountError(Throwable throwable);
    }

    interface IUnReadCountPresenter {
        void getUnReadCount(IRouterManager router);
    }

    interface IUnReadCountView {
        void getUnReadCountSuccessful(UnReadCountResponse data);

        void getUnReadCountError(Throwable throwable);
    }
}
