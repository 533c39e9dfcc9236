/*
 * Starts an app payment for a pay sn. pay builds one form map holding the route, the stored token
 * and pay_sn, then picks a channel from payType and posts through RetrofitManager. The anonymous
 * CommonObserver for that channel sends the typed response or the error to that channel's pair of
 * view callbacks.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.ALiPayResponse;
import com.jalratra.core.data.model.PayResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PayPresenter implements PayInterface.IPayPresenter {

    private Context mContext;
    private PayInterface.IPayView mPayView;

    public PayPresenter(Context context, PayInterface.IPayView payView) {
        mContext = context;
        mPayView = payView;
    }

    @Override
    public void pay(IRouterManager routerManager, String id, String payType, String paySn) {
        // Both branches share this map, and only mod and payment_code differ between them.
        Map<String, String> map = new HashMap<>();
        map.put("app", "pay");
        map.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        map.put("pay_sn", paySn);
        // payType must be non-null because equals is called on it. "2" selects the WeChat request
        // and "1" the Alipay one. Any other value builds the map but sends nothing, so no view
        // callback fires.
        if (payType.equals("2")){
            map.put("mod", "pay_weixin_app");
            map.put("payment_code", "weixin");
            RetrofitManager.getInstance(routerManager).wechatpay(map, new CommonObserver<PayResponse>(mContext.getClass().getSimpleName()) {
                @Override
                protected void onSpecialError(Throwable e) {
                    // WeChat errors go to payError, never to aliPayError, so the view can tell the
                    // two channels apart.
                    mPayView.payError(e);
                }

                @Override
                protected void onSuccess(PayResponse response) {
                    mPayView.paySuccessful(response);
                }
            });
        } else if (payType.equals("1")){
            map.put("mod", "pay_alipay_app");
            map.put("payment_code", "alipay");
            RetrofitManager.getInstance(routerManager).alipay(map, new CommonObserver<ALiPayResponse>(mContext.getClass().getSimpleName()) {
                @Override
                protected void onSpecialError(Throwable e) {
                    // Alipay results use their own pair of callbacks and their own response type,
                    // ALiPayResponse.
                    mPayView.aliPayError(e);
                }

                @Override
                protected void onSuccess(ALiPayResponse response) {
                    mPayView.aliPaySuccessful(response);
                }
            });
        }
    }
}
