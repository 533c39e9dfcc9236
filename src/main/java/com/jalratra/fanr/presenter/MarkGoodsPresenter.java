/*
 * Implements the marked-goods presenter contract. The constructor stores the context and the view,
 * and getMarkGoods accepts a router, a kw string and two paging strings.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.module.common.IRouterManager;

/**
 * @desc:标记商品P
 */
public class MarkGoodsPresenter implements MarkGoodsInterface.IMarkGoodsPresenter{

    private Context mContext;
    private MarkGoodsInterface.IMarkGoodsView mMarkGoodsView;

    public MarkGoodsPresenter(Context mContext, MarkGoodsInterface.IMarkGoodsView mMarkGoodsView) {
        this.mContext = mContext;
        this.mMarkGoodsView = mMarkGoodsView;
    }

    @Override
    public void getMarkGoods(IRouterManager router, String kw, String pn, String pagecount) {

    }
}
