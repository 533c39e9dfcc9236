/*
 * Contracts for a user's goods screen, split into two presenter/view pairs. One pair loads the
 * list of goods types, and the other loads one page of goods. Each view receives either a typed
 * response or the Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.PersonalGoodsResponse;
import com.jalratra.core.data.model.PersonalGoodsTypeResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface PersonalGoodsInterface {

    interface IPersonalGoodsTypePresenter {
        void getPersonalGoodsType(IRouterManager routerManager);
    }

    interface IPersonalGoodsTypeView {
        void getPersonalGoodsTypeSuccessful(PersonalGoodsTypeResponse response);
        void getPersonalGoodsTypeError(Throwable throwable);
    }

    interface IPersonalGoodsPresenter {
        /**
         * Page values travel as strings and are passed through unparsed.
         */
        void getPersonalGoods(IRouterManager routerManager, String pn, String page, String authorId, String classification);
    }

    interface IPersonalGoodsView {
        void getPersonalGoodsSuccessful(PersonalGoodsResponse response);
        void getPersonalGoodsError(Throwable throwable);
    }

}
