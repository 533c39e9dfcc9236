/*
 * Requests the current balance through RetrofitManager. No parameter map or token is built here;
 * an empty NullRequest is the only payload. The result is forwarded to the view callbacks given to
 * the constructor.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.MyBalance1Response;
import com.jalratra.core.data.model.NullRequest;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

public class Balance1Presenter implements Balance1Interface.IBalance1Presenter {
    private Balance1Interface.IBalance1View mBalance1View;
    private Context mContext;

    public Balance1Presenter(Context context, Balance1Interface.IBalance1View balance1View) {
        mContext = context;
        mBalance1View = balance1View;
    }

    @Override
    public void getBalance1(IRouterManager iRouterManager) {
        RetrofitManager
                .getInstance(iRouterManager)
                .getbalance1(new NullRequest(), new CommonObserver<MyBalance1Response>(this.getClass().getSimpleName()) {
                    @Override
                    protected void onSpecialError(Throwable paramThrowable) {
                        mBalance1View.getBalance1Error(paramThrowable);
                    }

                    @Override
                    protected void onSuccess(MyBalance1Response balance1Response) {
                        mBalance1View.getBalance1Successful(balance1Response);
                    }

                });
    }
}
