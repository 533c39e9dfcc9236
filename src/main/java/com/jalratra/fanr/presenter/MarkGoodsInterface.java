/*
 * Declares the marked-goods contract: the presenter takes a router, a kw string and two paging
 * strings, and the view gets a MarkGoodsResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.MarkGoodsResponse;
import com.jalratra.core.module.common.IRouterManager;

/**
 * @desc:标记商品
 */
public interface MarkGoodsInterface {

    interface IMarkGoodsPresenter {
        void getMarkGoods(IRouterManager router, String kw, String pn, String pagecount);
    }

    interface IMarkGoodsView {
        void getMarkGoodsSuccessful(MarkGoodsResponse data);
        void getMarkGoodsError(Throwable throwable);
    }

}
