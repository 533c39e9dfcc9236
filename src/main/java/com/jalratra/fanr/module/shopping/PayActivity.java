/*
 * Lets the user pick Alipay or WeChat for an order and then starts the payment. On creation it
 * reads the order id, price and pay number from the launching intent and asks PayPresenter once
 * for payment data; that first reply only refreshes the price on the pay button. After the pay
 * button is tapped, the next successful reply hands its data to the Alipay SDK or to
 * WeChatShareManager. Alipay's result comes back through mHandler and WeChat's through the
 * "paySucceed" EventBus string, and both open PaySuccessActivity with the payment way and price.
 */
package com.jalratra.fanr.module.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalratra.core.data.model.ALiPayResponse;
import com.jalratra.core.data.model.PayResponse;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.alipay.PayResult;
import com.jalratra.core.utils.wechat.WeChatShareManager;
import com.jalratra.fanr.R;
import com.jalratra.fanr.presenter.PayInterface;
import com.jalratra.fanr.presenter.PayPresenter;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements PayInterface.IPayView {
    private TextView pay;
    private PayPresenter mPayPresenter;
    private TextView wechat_pay;
    private TextView alipay;
    /**
     * Payment way sent to the presenter: "1" for Alipay and "2" for WeChat. It defaults to "1" to
     * match the Alipay button that initView marks as selected.
     */
    private String payType = "1";
    /**
     * Stays false until the pay button is tapped. While it is false, a successful presenter reply
     * only updates the shown price and starts no payment.
     */
    private boolean mIsShowPrice=false;
    private String mOrderID;
    private String mPaySN;
    private String mOrderPrice;
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
                        intent.putExtra("pay_way", Utils.getContext().getString(R.string.ali_pay));
                        intent.putExtra("order_price",mOrderPrice);
                        startActivity(intent);
                        PayActivity.this.finish();
                    } else {
                        ToastUtils.showShortToast(R.string.pay_fail);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_pay);
        initInterface();
        configTitle();
        initData();
        initView();
        EventBus.getDefault().register(this);
        // This first request runs with mIsShowPrice false, so its reply only sets mOrderPrice and
        // the button text to the price from the response.
        pay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String action) {
        // Only the "paySucceed" string opens the success screen, labelled as a WeChat payment. Any
        // other String posted on the default bus is ignored here.
        if (action.equals("paySucceed")) {
            Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
            intent.putExtra("pay_way", Utils.getContext().getString(R.string.wechat_pay));
            intent.putExtra("order_price",mOrderPrice);
            startActivity(intent);
            PayActivity.this.finish();
        }
    }


    private void initInterface() {
        mPayPresenter = new PayPresenter(this, this);
    }


    private void configTitle() {
        setTitleBarVisibility(false);
        findViewById(R.id.pay_activity_title_back).setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // When an extra is missing, its field keeps its previous value, which is null on a fresh
        // activity. pay_sn is also skipped when it is empty.
        if (intent.getStringExtra("order_id") != null) {
            mOrderID = intent.getStringExtra("order_id");
        }
        if (intent.getStringExtra("order_price") != null) {
            mOrderPrice = intent.getStringExtra("order_price");
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("pay_sn"))) {
            mPaySN = intent.getStringExtra("pay_sn");
        }
    }


    private void initView() {
        alipay = (TextView) findViewById(R.id.ali_pay);
        alipay.setOnClickListener(this);
        alipay.setSelected(true);
        wechat_pay = (TextView) findViewById(R.id.wechat_pay);
        wechat_pay.setOnClickListener(this);
        pay = (TextView) findViewById(R.id.pay);
        // The price here comes from the intent. paySuccessful or aliPaySuccessful later replaces
        // it with the price from the response.
        pay.setText(getString(R.string.confirm_to_pay, mOrderPrice));
        pay.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ali_pay:
                alipay.setSelected(true);
                wechat_pay.setSelected(false);
                payType = "1";
                break;
            case R.id.pay_activity_title_back:
                finish();
                break;
            case R.id.pay:
                if(TextUtils.isEmpty(payType)){
                    ToastUtils.showShortToast(R.string.please_choose_pay_way);
                    return;
                }
                // Setting the flag before the request makes this reply start the actual payment.
                mIsShowPrice=true;
                pay();
                break;
            case R.id.wechat_pay:
                alipay.setSelected(false);
                wechat_pay.setSelected(true);
                payType = "2";
                break;
            default:
                break;
        }
    }

    private void pay() {
        // Passes the intent's pay_sn as it is, which is null when the launching intent had no such
        // extra.
        mPayPresenter.pay(this, mOrderID, payType, getIntent().getStringExtra("pay_sn"));
    }

    @Override
    public void paySuccessful(PayResponse response) {
        // Only an error code of 1 counts as success. Any other value shows a failure toast and
        // leaves the price and button text unchanged.
        if (response.getError()==1) {
            pay.setText(getString(R.string.confirm_to_pay, response.price()));
            mOrderPrice=response.price();
            if(mIsShowPrice){
                WeChatShareManager
                        .getInstance(this)
                        .pay(response.getData());
            }
        } else {
            ToastUtils.showShortToast("支付失败");
        }
    }

    @Override
    public void payError(Throwable throwable) {
        ToastUtils.showShortToast("支付失败");
    }

    @Override
    public void aliPaySuccessful(ALiPayResponse response) {
        // Same rule as paySuccessful: only an error code of 1 updates the price, and the Alipay
        // flow starts only after the pay button was tapped.
        if (response.getError()==1) {
            pay.setText(getString(R.string.confirm_to_pay, response.price()));
            mOrderPrice=response.price();
            if(mIsShowPrice){
                payALi(response.getData());
            }
        } else {
            ToastUtils.showShortToast("支付失败");
        }
    }

    @Override
    public void aliPayError(Throwable throwable) {
        ToastUtils.showShortToast("支付失败");
    }


    /**
     * Runs PayTask.payV2 on a new thread rather than the main one. It then wraps the result map in
     * a message tagged SDK_PAY_FLAG, so mHandler's switch routes it back to the main thread for
     * the success check.
     */
    public void payALi(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
